/*
 * Reads and writes named settings stored as string pairs through ConfigParamDao, and turns two of
 * them into typed values with fixed defaults. The call traffic-saving setting is stored as an enum
 * name. It is parsed back and combined with the network state to choose a call quality.
 */
package im.yzer.chat.data.model.config;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.NetworkState;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigParamRepository implements Resettable {
    private final ConfigParamDao dao;

    @Inject
    public ConfigParamRepository(ConfigParamDao dao) {
        this.dao = dao;
    }

    public Completable save(String key, String value) {
        return Completable.fromAction(() -> dao.insert(new ConfigParam(key, value)));
    }

    public Single<Boolean> getAutoTranslate() {
        // A missing row counts as "true", and any stored value other than exactly "true" reads as
        // false.
        return dao.getParam("autoTranslateState")
                .defaultIfEmpty(new ConfigParam("autoTranslateState", "true"))
                .map(configParam -> "true".equals(configParam.getValue()))
                .toSingle();
    }

    public Single<Webrtc.CallQuality> getCallQuality(NetworkState networkState, boolean isOnRoaming) {
        return getCallTrafficSaving()
                .map(v -> resolveCallQuality(networkState, isOnRoaming, v));
    }

    @NonNull
    public Webrtc.CallQuality resolveCallQuality(NetworkState networkState, boolean isOnRoaming, CallTrafficSaving v) {
        if (CallTrafficSaving.ALWAYS.equals(v)) {
            return Webrtc.CallQuality.LOW;
        }
        if (CallTrafficSaving.CELLULAR.equals(v) && NetworkState.MOBILE == networkState) {
            return Webrtc.CallQuality.LOW;
        }
        if (CallTrafficSaving.ROAMING.equals(v) && NetworkState.MOBILE == networkState && isOnRoaming) {
            return Webrtc.CallQuality.LOW;
        }

        return Webrtc.CallQuality.HIGH;
    }

    public Single<CallTrafficSaving> getCallTrafficSaving() {
        // A missing row gives NEVER through the toSingle default. A stored name that valueOf
        // rejects also gives NEVER, through onErrorReturnItem.
        return dao.getParam("callTrafficSaving")
                .map(configParam -> CallTrafficSaving.valueOf(configParam.getValue()))
                .onErrorReturnItem(CallTrafficSaving.NEVER)
                .toSingle(CallTrafficSaving.NEVER);
    }

    public Flowable<CallTrafficSaving> monitorCallTrafficSaving() {
        // NEVER is emitted first, before the stored value arrives. If a stored name fails to
        // parse, the stream emits NEVER and then completes.
        return dao.monitorParam("callTrafficSaving")
                .map(configParam -> CallTrafficSaving.valueOf(configParam.getValue()))
                .startWith(CallTrafficSaving.NEVER)
                .onErrorReturnItem(CallTrafficSaving.NEVER);
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(dao::clear);
    }

    public enum CallTrafficSaving {
        NEVER, ROAMING, CELLULAR, ALWAYS;
    }
}
