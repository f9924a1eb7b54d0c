/*
 * Decides call quality and traffic saving for a peer: a stored per-peer reduce-traffic flag wins
 * over the global configuration. getCallQuality gives a one-shot answer, and
 * monitorCallTrafficSaving gives a live stream of the same choice. savePeerSettings writes the
 * per-peer flag, and reset clears every stored flag.
 */
package im.yzer.chat.data.model.call.settings

import im.yzer.chat.api.proto.Webrtc
import im.yzer.chat.data.model.Resettable
import im.yzer.chat.data.model.config.ConfigParamRepository
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.util.NetworkState
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class CallSettingsRepository @Inject constructor(
    private val callSettingsDao: CallSettingsDao,
    private val configParamRepository: ConfigParamRepository
) : Resettable {

    /**
     * A stored row with isReduceTraffic true gives LOW. With no row, the configuration's quality
     * for this network state and roaming flag is used. toSingle falls back to HIGH only if both
     * sources complete empty.
     */
    fun getCallQuality(
        peer: Peer,
        networkState: NetworkState,
        roaming: Boolean
    ): Single<Webrtc.CallQuality> = callSettingsDao.findByPeer(peer.id, peer.type)
            .map {
                if (it.isReduceTraffic) {
                    Webrtc.CallQuality.LOW
                } else {
                    Webrtc.CallQuality.HIGH
                }
            }
            .switchIfEmpty(configParamRepository.getCallQuality(networkState, roaming).toMaybe())
            .toSingle(Webrtc.CallQuality.HIGH)

    /**
     * combineLatest emits only after both sources have emitted once, then re-evaluates whenever
     * either one changes.
     */
    fun monitorCallTrafficSaving(peer: Peer): Flowable<ConfigParamRepository.CallTrafficSaving> = Flowable.combineLatest(
            configParamRepository.monitorCallTrafficSaving(),
            callSettingsDao.monitorByPeer(peer.id, peer.type),
            BiFunction { globalSetting: ConfigParamRepository.CallTrafficSaving, peerSetting: List<CallSettings> ->
                when {
                    // Only the first row of the per-peer list is read, and an empty list means
                    // there is no override.
                    peerSetting.isNotEmpty() -> {
                        // a per-peer setting overrides the global one
                        val isReduceTraffic = peerSetting.first().isReduceTraffic
                        when {
                            isReduceTraffic -> ConfigParamRepository.CallTrafficSaving.ALWAYS
                            else -> ConfigParamRepository.CallTrafficSaving.NEVER
                        }
                    }
                    else -> globalSetting
                }
            }
    )

    /**
     * fromAction defers the insert until subscription, so nothing is written unless the
     * Completable is subscribed.
     */
    fun savePeerSettings(peer: Peer, reduceTraffic: Boolean): Completable
            = Completable.fromAction {
        callSettingsDao.insert(CallSettings(peer, reduceTraffic))
    }

    override fun reset(): Completable =
            Completable.fromAction {
                // This removes settings for every peer, so both lookups fall back to the
                // configuration afterwards.
                callSettingsDao.deleteAll()
            }

}
