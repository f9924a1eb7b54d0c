/*
 * Shows notification settings for three peer types plus the call ringtone, and reports each change
 * to NotificationSettingsPresenter through relays the presenter reads via the view getters.
 * bindViewsOnViewCreated builds one Section per peer type and stores it in sections; the presenter
 * later fills these through showPeerTypeSettings, showCallRingtone and showExceptionsCount. Sounds
 * are chosen in the system ringtone picker: the request code records which sound is being picked,
 * and onActivityResult turns the result back into a relay event. Uri.EMPTY means the default
 * sound, both in the kept copies (sounds, callRingtone) and in the emitted values.
 */
package im.yzer.chat.ui.profile.my.notifications

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.profile.ProfileItemHolder

import io.reactivex.Observable

/**
 * Notification settings per peer type (chats, groups, channels), the call ringtone and reset.
 */
class NotificationSettingsFragment : PresenterAwareFragment<NotificationSettingsPresenter>(
    R.layout.fragment_notification_settings,
    R.string.notification_settings_title
), NotificationSettingsView {

    /**
     * Each switch relay emits the peer type with the switch's state as it stands after the click.
     */
    private val enabledRelay = PublishRelay.create<Pair<Peers.PeerType, Boolean>>()
    private val messagePreviewRelay = PublishRelay.create<Pair<Peers.PeerType, Boolean>>()
    /**
     * Emits the picked notification sound for a peer type, or Uri.EMPTY when the user chose the
     * default.
     */
    private val soundRelay = PublishRelay.create<Pair<Peers.PeerType, Uri>>()
    private val outgoingSoundRelay = PublishRelay.create<Pair<Peers.PeerType, Boolean>>()
    private val callRingtoneRelay = PublishRelay.create<Uri>()
    private val resetRelay = PublishRelay.create<Any>()

    /**
     * Filled in bindViewsOnViewCreated; showPeerTypeSettings and showExceptionsCount ignore any
     * peer type that has no entry here.
     */
    private val sections = HashMap<Peers.PeerType, Section>()
    /**
     * Holds the last sound shown per peer type, read back so the picker opens with that sound
     * selected.
     */
    private val sounds = HashMap<Peers.PeerType, Uri>()
    /**
     * Stays Uri.EMPTY until showCallRingtone runs, so the picker opens on the default ringtone
     * before then.
     */
    private var callRingtone: Uri = Uri.EMPTY
    private lateinit var callRingtoneHolder: ProfileItemHolder

    override fun instantiatePresenter() = NotificationSettingsPresenter()

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)
        sections[Peers.PeerType.USER] = Section(view.findViewById(R.id.v_notifications_users), Peers.PeerType.USER, R.string.chats_notification_channel_name)
        sections[Peers.PeerType.GROUP] = Section(view.findViewById(R.id.v_notifications_groups), Peers.PeerType.GROUP, R.string.groups_notification_channel_name)
        sections[Peers.PeerType.CHANNEL] = Section(view.findViewById(R.id.v_notifications_channels), Peers.PeerType.CHANNEL, R.string.channels_notification_channel_name)

        callRingtoneHolder = ProfileItemHolder(view, R.id.v_notifications_call_ringtone_container)
            .setLabelText(R.string.notification_settings_label_call_ringtone)
        // The picker opens with the currently shown ringtone preselected; the result comes back
        // under REQUEST_CALL_RINGTONE.
        callRingtoneHolder.rootPanel.setOnClickListener {
            pickSound(REQUEST_CALL_RINGTONE, RingtoneManager.TYPE_RINGTONE, callRingtone)
        }
        // The reset row only emits an event; the presenter decides what reset does.
        ProfileItemHolder.createNotificationsResetHolder(view, R.id.v_notifications_reset_container)
            .rootPanel.setOnClickListener { resetRelay.accept(Any()) }
    }

    override fun enabledUpdates(): Observable<Pair<Peers.PeerType, Boolean>> = enabledRelay

    override fun messagePreviewUpdates(): Observable<Pair<Peers.PeerType, Boolean>> = messagePreviewRelay

    override fun notificationSoundUpdates(): Observable<Pair<Peers.PeerType, Uri>> = soundRelay

    override fun outgoingSoundEnabledUpdates(): Observable<Pair<Peers.PeerType, Boolean>> = outgoingSoundRelay

    override fun callRingtoneUpdates(): Observable<Uri> = callRingtoneRelay

    override fun resetSettings(): Observable<Any> = resetRelay

    override fun showPeerTypeSettings(settingsList: List<PeerTypeNotificationSettings>) {
        // Setting isChecked in code emits nothing, because the switches report changes only
        // through the click listeners from bindSwitch. Holders without a switch are skipped by the
        // ?. calls.
        settingsList.forEach { settings ->
            val section = sections[settings.peerType] ?: return@forEach
            section.alert.swEnabled?.isChecked = settings.isEnabled
            section.messagePreview.swEnabled?.isChecked = settings.isMessagePreview
            section.outgoingSound.swEnabled?.isChecked = settings.isOutgoingSoundEnabled
            // The sound is stored as well as shown, so that a later tap on the sound row
            // preselects it in the picker.
            sounds[settings.peerType] = settings.customSoundUri
            section.sound.setValueText(soundTitle(settings.customSoundUri))
        }
    }

    override fun showCallRingtone(uri: Uri) {
        callRingtone = uri
        callRingtoneHolder.setValueText(soundTitle(uri))
    }

    override fun showExceptionsCount(peerType: Peers.PeerType, count: Long) {
        // A count of zero shows an empty value instead of "0"; a count of 3 shows "3".
        sections[peerType]?.exceptions?.setValueText(if (count == 0L) "" else count.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data leaves every setting unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val picked: Uri? = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        // The system default sound is stored as Uri.EMPTY, the value the settings use for default.
        val uri = if (picked == null || RingtoneManager.isDefault(picked)) Uri.EMPTY else picked
        // Any code other than REQUEST_CALL_RINGTONE is treated as REQUEST_SOUND plus a peer type's
        // number. forNumber returns null when the difference matches no peer type, and then
        // nothing is emitted.
        if (requestCode == REQUEST_CALL_RINGTONE) {
            callRingtoneRelay.accept(uri)
        } else {
            Peers.PeerType.forNumber(requestCode - REQUEST_SOUND)?.let { soundRelay.accept(it to uri) }
        }
    }

    /**
     * Opens the system picker with the default entry shown and the silent entry hidden. Uri.EMPTY
     * is replaced by the system default URI for the given type so the picker marks its default
     * entry; any other URI is passed unchanged.
     */
    private fun pickSound(requestCode: Int, type: Int, current: Uri) {
        startActivityForResult(Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                if (current == Uri.EMPTY) RingtoneManager.getDefaultUri(type) else current),
            requestCode)
    }

    /**
     * Uri.EMPTY maps to the localized default-sound label; any other URI resolves to its ringtone
     * title, or to an empty string when RingtoneManager finds no ringtone for it.
     */
    private fun soundTitle(uri: Uri): String =
        if (uri == Uri.EMPTY) getString(R.string.notification_settings_label_default_sound)
        else RingtoneManager.getRingtone(context, uri)?.getTitle(context) ?: ""

    /**
     * Wraps one included section layout; the holders are looked up under root, so the three
     * sections can reuse the same child ids.
     */
    private inner class Section(root: View, peerType: Peers.PeerType, title: Int) {
        val alert: ProfileItemHolder = ProfileItemHolder.createNotificationsAlertHolder(root, R.id.v_notification_alert_container)
        val messagePreview: ProfileItemHolder = ProfileItemHolder.createNotificationsMessagePreviewHolder(root, R.id.v_notification_preview_container)
        val sound: ProfileItemHolder = ProfileItemHolder.createNotificationsSoundHolder(root, R.id.v_notification_sound_container)
        val outgoingSound: ProfileItemHolder = ProfileItemHolder.createOutgoingSoundHolder(root, R.id.v_notification_outgoing_sound_container)
        val exceptions: ProfileItemHolder = ProfileItemHolder.createNotificationsExceptionsHolder(root, R.id.v_notification_exceptions_container)

        /**
         * Runs after the holder properties above are assigned, because Kotlin runs initializers in
         * declaration order; moving this block above them would use holders that are not assigned
         * yet.
         */
        init {
            root.findViewById<TextView>(R.id.tv_notification_section_title).setText(title)
            bindSwitch(alert, peerType, enabledRelay)
            bindSwitch(messagePreview, peerType, messagePreviewRelay)
            bindSwitch(outgoingSound, peerType, outgoingSoundRelay)
            sound.rootPanel.setOnClickListener {
                // The request code is REQUEST_SOUND plus the peer type's number; for a peer type
                // numbered n it is 100 + n, and onActivityResult subtracts REQUEST_SOUND to
                // recover n. A peer type with no stored sound opens on the default.
                pickSound(REQUEST_SOUND + peerType.number, RingtoneManager.TYPE_NOTIFICATION, sounds[peerType] ?: Uri.EMPTY)
            }
            exceptions.rootPanel.setOnClickListener {
                MainNavigator(globalNavigator).openNotificationExceptions(peerType)
            }
        }

        /**
         * A holder without a switch gets no listeners. A click on the switch itself has already
         * flipped it, so only the row click toggles it by hand; both paths then emit the new
         * state.
         */
        private fun bindSwitch(holder: ProfileItemHolder, peerType: Peers.PeerType, relay: PublishRelay<Pair<Peers.PeerType, Boolean>>) {
            val switch = holder.swEnabled ?: return
            switch.setOnClickListener { relay.accept(peerType to switch.isChecked) }
            holder.rootPanel.setOnClickListener {
                switch.toggle()
                relay.accept(peerType to switch.isChecked)
            }
        }
    }

    /**
     * Sound requests use REQUEST_SOUND plus a peer type number; the call ringtone has its own
     * code.
     */
    companion object {
        private const val REQUEST_SOUND = 100
        private const val REQUEST_CALL_RINGTONE = 200
    }
}
