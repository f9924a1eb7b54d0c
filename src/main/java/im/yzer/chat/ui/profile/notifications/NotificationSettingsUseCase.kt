/*
 * Reads and changes one peer's notification settings. monitor pairs the peer's own settings with
 * the settings for its peer type. Each write first calls the server through DialogApi, then loads
 * or creates the local record, edits it and saves it. The local edit runs only after the API call
 * completes, so a failed call leaves the local record untouched.
 */
package im.yzer.chat.ui.profile.notifications

import im.yzer.chat.api.message.DialogApi
import im.yzer.chat.data.TimeProvider
import im.yzer.chat.data.model.notification.NotificationSettings
import im.yzer.chat.data.model.notification.NotificationSettingsRepository
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.util.Tuple

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

class NotificationSettingsUseCase(
        private val peer: Peer,
        private val notificationSettingsRepository: NotificationSettingsRepository,
        private val peerTypeNotificationSettingsRepository: PeerTypeNotificationSettingsRepository,
        private val dialogApi: DialogApi
) {

    fun monitor(): Flowable<Tuple<NotificationSettings, PeerTypeNotificationSettings>> {
        // combineLatest emits nothing until both sources have emitted. After that it pairs the
        // latest value of each whenever either emits.
        return Flowable
                .combineLatest<NotificationSettings, PeerTypeNotificationSettings, Tuple<NotificationSettings, PeerTypeNotificationSettings>>(
                notificationSettingsRepository.monitor(peer),
                peerTypeNotificationSettingsRepository.getByPeerType(peer.type).toFlowable(),
                BiFunction<NotificationSettings, PeerTypeNotificationSettings, Tuple<NotificationSettings, PeerTypeNotificationSettings>>
                {
                    t1, t2 -> Tuple(t1, t2)
                }
        )
    }

    fun resetToDefault(): Single<NotificationSettings> {
        return dialogApi.mute(peer, false)
                .andThen(notificationSettingsRepository.getOrCreate(peer))
                .flatMap {
                    // Unmutes on the server and clears the peer-type exception, but leaves the
                    // stored muteExpiresAt as it is.
                    it.isMute = false
                    it.peerTypeException = NotificationSettings.PeerTypeException.NONE
                    notificationSettingsRepository.update(it).toSingleDefault(it)
                }
    }

    fun overrideDefault(enabled: Boolean): Single<NotificationSettings> {
        return dialogApi.mute(peer, enabled.not())
                .andThen(notificationSettingsRepository.getOrCreate(peer))
                .flatMap {
                    it.isMute = enabled.not()
                    it.muteExpiresAt = 0L
                    // Enabling marks the peer FORCE_ENABLED. Disabling mutes it with exception
                    // NONE, and both cases clear the expiry.
                    it.peerTypeException = if (enabled) NotificationSettings.PeerTypeException.FORCE_ENABLED else NotificationSettings.PeerTypeException.NONE
                    notificationSettingsRepository.update(it).toSingleDefault(it)
                }
    }

    fun muteForPeriod(periodSeconds: Int): Completable {
        return dialogApi.muteForPeriod(peer, periodSeconds)
                .andThen(notificationSettingsRepository.getOrCreate(peer))
                .flatMapCompletable {
                    it.isMute = true
                    // Expiry is an absolute time in milliseconds: muting for 3600 s when the time
                    // is 1000 ms gives 3601000.
                    it.muteExpiresAt = TimeProvider.currentTimeMillis() + TimeUnit.SECONDS.toMillis(periodSeconds.toLong())
                    it.peerTypeException = NotificationSettings.PeerTypeException.NONE
                    notificationSettingsRepository.update(it)
                }
    }
}
