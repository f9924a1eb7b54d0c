/*
 * Reads and writes per-peer notification settings through NotificationSettingsDao, wrapping each
 * call in RxJava types so the database work runs on subscription. Lookups either fall back to an
 * unsaved default or store that default first. The exception views pick the DAO query for a peer
 * type and pass the current time to decide which mutes are still active.
 */
package im.yzer.chat.data.model.notification;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NotificationSettingsRepository implements Resettable {

    public static final boolean MUTE_DEFAULT = false;
    public static final boolean NO_SOUND_DEFAULT = false;
    /**
     * The DAO queries read an expiry of 0 as a mute with no end.
     */
    public static final long MUTE_NEVER_EXPIRES = 0;

    private final NotificationSettingsDao dao;

    @Inject
    public NotificationSettingsRepository(NotificationSettingsDao dao) {
        this.dao = dao;
    }

    private Completable insert(final NotificationSettings notificationSettings) {
        return Completable.fromAction(() -> dao.insert(notificationSettings));
    }

    public Completable update(final NotificationSettings notificationSettings) {
        return Completable.fromAction(() -> dao.update(notificationSettings));
    }

    /**
     * Returns the stored row, or a default built in memory that is not saved. switchIfEmpty always
     * supplies a value, so toSingle does not fail for a missing row.
     */
    public Single<NotificationSettings> getOrDefault(final Peer peer) {
        return dao.findByPeer(peer.getId(), peer.getType())
                .switchIfEmpty(Maybe.fromCallable(() -> createDefaultSettings(peer)))
                .toSingle();
    }

    @NonNull
    private NotificationSettings createDefaultSettings(Peer peer) {
        return new NotificationSettings(peer, MUTE_DEFAULT, NO_SOUND_DEFAULT, NotificationSettings.PeerTypeException.NONE, MUTE_NEVER_EXPIRES);
    }

    /**
     * Like getOrDefault, except the default is inserted before it is emitted, so later lookups and
     * the DAO monitor find a row.
     */
    public Single<NotificationSettings> getOrCreate(final Peer peer) {
        return dao.findByPeer(peer.getId(), peer.getType())
                .switchIfEmpty(Maybe.fromCallable(() -> createDefaultSettings(peer))
                        .flatMap(notificationSettings -> insert(notificationSettings).toSingleDefault(notificationSettings).toMaybe()))
                .toSingle();
    }

    /**
     * Both sources are subscribed together. getOrCreate gives a first value even when no row
     * existed, and the DAO stream emits the stored row on each table change, so the same settings
     * can arrive more than once.
     */
    public Flowable<NotificationSettings> monitor(Peer peer) {
        return getOrCreate(peer)
                .toFlowable()
                .mergeWith(dao.monitor(peer.getId(), peer.getType()));
    }

    /**
     * The time is read once when the stream is built, so re-emissions keep comparing against that
     * value until the caller subscribes again; other peer types give a single 0.
     */
    public Flowable<Long> monitorExceptionsCount(Peers.PeerType peerType) {
        switch (peerType) {
            case GROUP:
                return dao.countGroupNotificationExceptions(TimeProvider.currentTimeMillis());
            case CHANNEL:
                return dao.countChannelNotificationExceptions(TimeProvider.currentTimeMillis());
            case USER:
                return dao.countUserNotificationExceptions(TimeProvider.currentTimeMillis());
        }
        return Flowable.just(0L);
    }

    public Flowable<List<NotificationException>> monitorExceptions(Peers.PeerType peerType) {
        switch (peerType) {
            case GROUP:
                return dao.monitorGroupNotificationExceptions(TimeProvider.currentTimeMillis());
            case CHANNEL:
                return dao.monitorChannelNotificationExceptions(TimeProvider.currentTimeMillis());
            case USER:
                return dao.monitorUserNotificationExceptions(TimeProvider.currentTimeMillis());
        }
        // Unsupported peer types get a stream that completes without emitting any list.
        return Flowable.empty();
    }


    @Override
    public Completable reset() {
        return RxDao.completable(dao::deleteAll);
    }

    public CompletableSource deleteByPeer(Peer peer) {
        return RxDao.completable(() -> dao.deleteByPeer(peer.getId(), peer.getType()));
    }
}
