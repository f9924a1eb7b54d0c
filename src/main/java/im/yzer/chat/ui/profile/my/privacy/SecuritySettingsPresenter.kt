/*
 * Loads the user's privacy settings, renders them through SecuritySettingsView and sends the
 * user's changes to the privacy API. onViewCreated first subscribes to the view's change stream
 * and then loads the settings once. Only after that load succeeds does it start monitoring the
 * settings and the blocked-users count, and every subscription is bound to mainSubscription. Each
 * render stores the latest settings, which the change handler reads to fill the half of a combined
 * setting the user did not touch. blockedUsersCountShown coordinates the placeholder zero in
 * showSettings with the real count from the monitor.
 */
package im.yzer.chat.ui.profile.my.privacy

import android.os.Bundle

import im.yzer.chat.R
import im.yzer.chat.api.proto.Privacy
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.privacy.MyPrivacySettings
import im.yzer.chat.ui.profile.my.privacy.calls.toAllowExt
import im.yzer.chat.util.rx.with

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SecuritySettingsPresenter : Presenter.Base<SecuritySettingsView>() {

    /**
     * Last rendered settings. While they are null, an update falls back to EVERYONE for the
     * untouched half.
     */
    private var settings: MyPrivacySettings? = null

    /**
     * True once the blocked-users monitor has delivered a count.
     */
    private var blockedUsersCountShown = false


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        view.privacySubjectAllowChanges()
                .flatMapMaybe {
                    val p = dataManager.apis().privacyApi()
                    val (subject, allow) = it
                    // Untouched half of each combined privacy setting keeps its current value
                    when (subject) {
                        // Example: with channels stored as CONTACTS, picking NONE for GROUPS sends
                        // updateInvitePrivacy(NONE, CONTACTS).
                        PrivacySubject.GROUPS -> p.updateInvitePrivacy(
                                allow,
                                settings?.invitePrivacySettings?.channels ?: Privacy.Allow.EVERYONE)

                        PrivacySubject.CHANNELS -> p.updateInvitePrivacy(
                                settings?.invitePrivacySettings?.groups ?: Privacy.Allow.EVERYONE,
                                allow)

                        // Online and read are booleans in the API: only EVERYONE turns them on,
                        // and any other Allow turns them off.
                        PrivacySubject.ONLINE -> p.updateOnlinePrivacy(allow == Privacy.Allow.EVERYONE)

                        PrivacySubject.READ -> p.updateReadPrivacy(allow == Privacy.Allow.EVERYONE)

                        PrivacySubject.PHONE_NUMBER -> p.updateProfilePrivacy(
                                allow,
                                settings?.profilePrivacySettings?.emailSeenBy ?: Privacy.Allow.EVERYONE)

                        PrivacySubject.EMAIL -> p.updateProfilePrivacy(
                                settings?.profilePrivacySettings?.phoneSeenBy ?: Privacy.Allow.EVERYONE,
                                allow)
                    }
                            .toSingleDefault(it)
                            .toMaybe()
                            .doOnError { e -> Timber.e(e, "Failed to update privacy") }
                            .onErrorComplete()
                }
                .subscribe(
                        {
                            Timber.d("Privacy update %s", it)
                        },
                        {
                            // Reached only if the change stream itself fails, since update errors
                            // are swallowed above; after that no further changes are sent.
                            Timber.e(it, "Failed to update privacy")
                        }
                )
                .with(mainSubscription)

        // Empty storage is replaced by a default MyPrivacySettings, so the screen still renders
        // with every field at its fallback.
        dataManager.repositories().myPrivacySettingsRepository()
                .load()
                .switchIfEmpty(Maybe.just(MyPrivacySettings()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            showSettings(it)
                            // The monitors start only after the first render, so after a load
                            // error neither runs and only the generic error is shown.
                            monitorSettings()
                            monitorBlockedUsersCount()
                        },
                        {
                            Timber.e(it)
                            view.showGenericError(R.string.common_error)
                        }
                )
                .with(mainSubscription)
    }

    /**
     * Each emission renders every row again and refreshes the cached settings used for updates.
     */
    private fun monitorSettings() {
        dataManager.repositories()
                .myPrivacySettingsRepository()
                .monitor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            showSettings(it)
                        },
                        {
                            Timber.e(it)
                            view.showGenericError(R.string.common_error)
                        }
                )
                .with(mainSubscription)
    }

    private fun monitorBlockedUsersCount() {
        dataManager.repositories()
                .userRepository()
                .monitorBlockedUsersCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Set before showing the count; showSettings checks it before sending
                            // its zero placeholder.
                            blockedUsersCountShown = true
                            view.showBlockedUsersCount(it)
                        },
                        {
                            Timber.e(it)
                            view.showGenericError(R.string.common_error)
                        }
                )
                .with(mainSubscription)
    }

    /**
     * Renders every row from one settings object; a missing section shows EVERYONE.
     */
    private fun showSettings(settings: MyPrivacySettings) {
        this.settings = settings

        val callsAllow = settings.callsPrivacySettings?.allow ?: Privacy.Allow.EVERYONE
        // A missing calls section passes a whitelist count of 0.
        val callsAllowExt = callsAllow.toAllowExt(settings.callsPrivacySettings?.whitelistCount ?: 0)
        view.showCallsAllow(callsAllowExt)

        view.showGroupsAllow(settings.invitePrivacySettings?.groups ?: Privacy.Allow.EVERYONE)
        view.showChannelsAllow(settings.invitePrivacySettings?.channels ?: Privacy.Allow.EVERYONE)

        view.showPhoneNumberAllow(settings.profilePrivacySettings?.phoneSeenBy ?: Privacy.Allow.EVERYONE)

        // Only an explicit false shows NONE; true or a missing section shows EVERYONE, so
        // showOnline = null renders EVERYONE.
        val onlineAllow =
                if (settings.statusPrivacySettings?.showOnline != false) Privacy.Allow.EVERYONE else Privacy.Allow.NONE
        view.showOnlineAllow(onlineAllow)

        val readAllow =
                if (settings.messageReadPrivacySettings?.showRead != false) Privacy.Allow.EVERYONE else Privacy.Allow.NONE
        view.showReadAllow(readAllow)

        // The blocked-user monitor starts after the first showSettings call, so its count replaces
        // this zero; once it has shown a count, that count is kept.
        if (!blockedUsersCountShown) view.showBlockedUsersCount(0)
    }


}
