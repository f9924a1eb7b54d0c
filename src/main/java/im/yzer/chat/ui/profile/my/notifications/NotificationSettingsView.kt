/*
 * Defines the contract between the settings screen and its presenter. Each per-type update stream
 * pairs a peer type with its new value. The show methods receive results on the main thread.
 */
package im.yzer.chat.ui.profile.my.notifications

import android.net.Uri

import im.yzer.chat.api.proto.Peers
import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings

import io.reactivex.Observable

import kotlin.Pair

interface NotificationSettingsView : CommonView {
    fun enabledUpdates(): Observable<Pair<Peers.PeerType, Boolean>>
    fun messagePreviewUpdates(): Observable<Pair<Peers.PeerType, Boolean>>
    fun notificationSoundUpdates(): Observable<Pair<Peers.PeerType, Uri>>
    fun outgoingSoundEnabledUpdates(): Observable<Pair<Peers.PeerType, Boolean>>
    fun callRingtoneUpdates(): Observable<Uri>
    /**
     * The emitted value only triggers the reset and its content is never read.
     */
    fun resetSettings(): Observable<Any>
    fun showPeerTypeSettings(settingsList: List<PeerTypeNotificationSettings>)
    fun showCallRingtone(uri: Uri)
    fun showExceptionsCount(peerType: Peers.PeerType, count: Long)
}
