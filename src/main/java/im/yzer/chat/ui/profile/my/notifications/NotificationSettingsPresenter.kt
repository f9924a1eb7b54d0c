/*
 * Connects the settings screen's change streams to persistent storage. Each per-peer-type event is
 * handled on the io scheduler: the presenter reads that type's settings from the repository,
 * changes one field, saves the object and sends it back to the view on the main thread. The call
 * ringtone is kept in prefs instead, and reset clears both the repository and that pref before
 * reloading. Every subscription is added to mainSubscription.
 */
package im.yzer.chat.ui.profile.my.notifications

import android.net.Uri
import android.os.Bundle

import im.yzer.chat.api.proto.Peers
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository
import im.yzer.chat.util.rx.with

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

import timber.log.Timber

class NotificationSettingsPresenter : Presenter.Base<NotificationSettingsView>() {
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        val repository = dataManager.repositories().peerTypeNotificationSettingsRepository()

        loadPeerTypeNotificationSettings(repository)
        observeChanges(view.enabledUpdates(), repository) { settings, boolean -> settings.isEnabled = boolean }
        observeChanges(view.messagePreviewUpdates(), repository) { settings, boolean -> settings.isMessagePreview = boolean }
        // The view sends Uri.EMPTY to mean no custom sound, and that is stored as null.
        observeChanges(view.notificationSoundUpdates(), repository) { settings, uri ->
            settings.customSound = if (uri != Uri.EMPTY) uri.toString() else null
        }
        observeChanges(view.outgoingSoundEnabledUpdates(), repository) { settings, boolean -> settings.isOutgoingSoundEnabled = boolean }
        observeCallRingtone()
        // One exceptions-count subscription is made for each PeerType value, so the view gets a
        // separate count per type.
        Peers.PeerType.values().forEach { monitorExceptionsCount(it) }

        mainSubscription.add(view.resetSettings()
                .observeOn(Schedulers.io())
                .flatMapSingle { repository.reset().toSingleDefault(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Clearing the ringtone pref here runs on the main thread, while picks
                            // from observeCallRingtone are written on io.
                            dataManager.prefs.notificationPrefsAccess.callRingtoneUri = Uri.EMPTY
                            // Each reset adds another loadAll subscription to mainSubscription.
                            loadPeerTypeNotificationSettings(repository)
                        },
                        { Timber.e(it) }
                ))
    }

    private fun monitorExceptionsCount(peerType: Peers.PeerType) {
        mainSubscription.add(dataManager.repositories().notificationSettingsRepository()
                .monitorExceptionsCount(peerType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { view.showExceptionsCount(peerType, it) },
                        { Timber.e(it) }
                ))
    }

    private fun observeCallRingtone() {
        mainSubscription.add(view.callRingtoneUpdates()
                .observeOn(Schedulers.io())
                .doOnNext { dataManager.prefs.notificationPrefsAccess.callRingtoneUri = it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { view.showCallRingtone(it) },
                        { Timber.e(it) }
                )
                )
    }

    /**
     * The updater mutates the loaded settings in place. T is the value type carried by the event.
     */
    private fun <T> observeChanges(events: Observable<Pair<Peers.PeerType, T>>, repository: PeerTypeNotificationSettingsRepository, updater: (PeerTypeNotificationSettings, T) -> Unit) {
        mainSubscription.add(events.observeOn(Schedulers.io())
                .flatMapSingle {
                    // Settings are read again for every event, so the saved object holds the
                    // stored values of the other fields.
                    repository.getByPeerType(it.first)
                            .map { settings ->
                                updater(settings, it.second)
                                // The same mutated instance is passed on, so the object saved is
                                // the object shown.
                                settings
                            }
                            .flatMap { repository.save(it).toSingleDefault(it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { Timber.d("Settings updated $it"); view.showPeerTypeSettings(listOf(it)) },
                        { Timber.e(it) }
                ))
    }

    private fun loadPeerTypeNotificationSettings(repository: PeerTypeNotificationSettingsRepository) {
        mainSubscription.add(repository.loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { settings ->
                            view.showPeerTypeSettings(settings)
                            Timber.d("Loaded settings $settings")
                        },
                        { Timber.e(it) }
                ))
        // This reads the pref synchronously on the calling thread, so the ringtone can appear
        // before loadAll delivers.
        val callRingtoneUri = dataManager.prefs.notificationPrefsAccess.callRingtoneUri
        view.showCallRingtone(callRingtoneUri)
    }
}
