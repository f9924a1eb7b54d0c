/*
 * Shows the privacy and security settings screen and turns the user's choices into change events
 * for the presenter. The presenter calls the show methods with current values. Each one sets its
 * row's text and binds the row's click to a single-choice dialog built by setupAllowDialog. A
 * choice saved in that dialog is pushed as a subject and Allow pair into privacySubjectAllowRelay,
 * which the presenter reads through privacySubjectAllowChanges. bindViewsOnViewCreated must run
 * before any show call, because it creates the lateinit viewHolder those calls use; it also wires
 * the rows that only navigate to another screen.
 */
package im.yzer.chat.ui.profile.my.privacy

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.api.proto.Privacy
import im.yzer.chat.api.proto.Privacy.Allow
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.profile.ProfileItemHolder
import im.yzer.chat.ui.profile.my.privacy.calls.AllowExt
import im.yzer.chat.ui.util.setSafeOnClickListener

import io.reactivex.Observable

/**
 * Gives the label resource shown in a row for an Allow value; the when has no else branch, so it
 * covers every constant of the enum.
 */
fun Privacy.Allow.getTitle(): Int =
    when (this) {
        Privacy.Allow.EVERYONE -> R.string.common_privacy_everyone
        Privacy.Allow.CONTACTS -> R.string.common_privacy_contacts_only
        Privacy.Allow.NONE -> R.string.common_privacy_no_one
    }

/**
 * Returns the list position to preselect in the choice dialog. In yes/no mode EVERYONE is position
 * 0, NONE is position 1, and any other value gives -1, which leaves no item preselected.
 */
fun Privacy.Allow.getSelectionIndex(yesNo: Boolean = false): Int {
    if (yesNo) {
        return when (this) {
            Privacy.Allow.EVERYONE -> 0
            Privacy.Allow.NONE -> 1
            else -> -1
        }
    } else {
        // Matches the index + 1 lookup in setupAllowDialog, so the saved position maps back to the
        // same enum number.
        return this.number - 1
    }
}

class SecuritySettingsFragment : PresenterAwareFragment<SecuritySettingsPresenter>(
    R.layout.fragment_privacy_and_security,
    R.string.privacy_and_security_title
), SecuritySettingsView {

    /**
     * Carries saved dialog choices to the presenter. A relay never terminates or errors, and a
     * publish relay keeps no value, so a choice made before the presenter subscribes is lost.
     */
    private val privacySubjectAllowRelay: PublishRelay<Pair<PrivacySubject, Allow>> =
        PublishRelay.create()

    /**
     * Set in bindViewsOnViewCreated; every show method dereferences it.
     */
    lateinit var viewHolder: ViewHolder

    override fun instantiatePresenter(): SecuritySettingsPresenter {
        return SecuritySettingsPresenter()
    }

    /**
     * The calls row opens its own screen instead of a dialog, so only its label depends on
     * allowExt.
     */
    override fun showCallsAllow(allowExt: AllowExt) {
        viewHolder.callsHolder.setValueText(allowExt.title.asString(context))
        viewHolder.callsHolder.rootPanel.setSafeOnClickListener {
            MainNavigator(globalNavigator)
                .openCallsPrivacyScreen()
        }
    }

    override fun showGroupsAllow(allow: Allow) {
        viewHolder.groupsHolder.setValueText(allow.getTitle())
        setupAllowDialog(
            rootPanel = viewHolder.groupsHolder.rootPanel,
            dialogTitle = R.string.privacy_and_security_label_groups,
            allow = allow,
            privacySubject = PrivacySubject.GROUPS
        )
    }

    override fun showPhoneNumberAllow(allow: Allow) {
        viewHolder.phoneNumberHolder.setValueText(allow.getTitle())
        setupAllowDialog(
            rootPanel = viewHolder.phoneNumberHolder.rootPanel,
            dialogTitle = R.string.privacy_and_security_label_phone_number,
            allow = allow,
            privacySubject = PrivacySubject.PHONE_NUMBER
        )
    }

    override fun showChannelsAllow(allow: Allow) {
        viewHolder.channelsHolder.setValueText(allow.getTitle())

        setupAllowDialog(
            rootPanel = viewHolder.channelsHolder.rootPanel,
            dialogTitle = R.string.privacy_and_security_label_channels,
            allow = allow,
            privacySubject = PrivacySubject.CHANNELS
        )
    }

    /**
     * Online uses the two-item yes/no list, and the presenter only checks whether the saved value
     * equals EVERYONE.
     */
    override fun showOnlineAllow(allow: Allow) {
        viewHolder.onlineHolder.setValueText(allow.getTitle())
        setupAllowDialog(
            rootPanel = viewHolder.onlineHolder.rootPanel,
            dialogTitle = R.string.privacy_and_security_label_online,
            allow = allow,
            privacySubject = PrivacySubject.ONLINE,
            yesNoOptions = true
        )
    }

    /**
     * Read follows the same yes/no handling as online.
     */
    override fun showReadAllow(allow: Allow) {
        viewHolder.readHolder.setValueText(allow.getTitle())
        setupAllowDialog(
            rootPanel = viewHolder.readHolder.rootPanel,
            dialogTitle = R.string.privacy_and_security_label_read,
            allow = allow,
            privacySubject = PrivacySubject.READ,
            yesNoOptions = true
        )
    }

    override fun showBlockedUsersCount(count: Long) {
        // Zero shows an empty value rather than "0"; the presenter also sends zero until the real
        // count arrives.
        viewHolder.blockedUserHolder.setValueText(if (count == 0L) "" else count.toString())
    }

    /**
     * Binds a row click to a single-choice dialog preselected from the allow this call received,
     * so each show call binds the row again with the latest value.
     */
    private fun setupAllowDialog(
        rootPanel: View,
        dialogTitle: Int,
        allow: Allow,
        privacySubject: PrivacySubject,
        yesNoOptions: Boolean = false
    ) {
        rootPanel.setSafeOnClickListener {
            MaterialDialog(activity).show {
                title(dialogTitle)
                // With a positive button present, material-dialogs by default holds the selection
                // until Save is pressed, so the callback fires once per save and Cancel sends
                // nothing.
                listItemsSingleChoice(
                    res = if (yesNoOptions) {
                        R.array.privacy_yes_no
                    } else {
                        R.array.privacy
                    },
                    initialSelection = allow.getSelectionIndex(yesNoOptions)
                ) { _, index, _ ->
                    // list positions are offset by one from the Allow numbers
                    privacySubjectAllowRelay.accept(privacySubject to Allow.forNumber(index + 1))
                }
                positiveButton(R.string.common_save)
                negativeButton(R.string.common_cancel) { dialog ->
                    dialog.dismiss()
                }
                // Ties the dialog to the fragment's lifecycle so it is dismissed when the fragment
                // is destroyed.
                lifecycleOwner(this@SecuritySettingsFragment)
            }
        }
    }

    /**
     * Exposes the relay as a plain Observable, so the presenter can subscribe but not push.
     */
    override fun privacySubjectAllowChanges(): Observable<Pair<PrivacySubject, Allow>> {
        return privacySubjectAllowRelay
    }

    override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        // The non-null assertion fails at once if no view is passed.
        viewHolder = ViewHolder(view!!)

        viewHolder.activeSessionsHolder.rootPanel.setSafeOnClickListener {
            MainNavigator(globalNavigator)
                .openActiveSessionsScreen()
        }
        viewHolder.deleteAccountHolder.rootPanel.setSafeOnClickListener {
            MainNavigator(globalNavigator)
                .openDeleteAccountPhoneScreen()
        }

        viewHolder.passcodeHolder.rootPanel.setSafeOnClickListener {
            val navigator = MainNavigator(globalNavigator)
            // Reads the passcode state at click time, so the destination follows the current
            // setting rather than the one at bind time.
            if (dataManager.modules().passcodeModule().enabled) {
                navigator.openPasscodeSettings()
            } else {
                navigator.openPasscodeOnboarding()
            }
        }

        viewHolder.exportDataHolder.rootPanel.setSafeOnClickListener {
            MainNavigator(globalNavigator)
                .openExportDataScreen()
        }

        viewHolder.blockedUserHolder.rootPanel.setSafeOnClickListener {
            MainNavigator(globalNavigator)
                .openBlockedUsers()
        }

        // Makes the privacy rows container visible once every holder is wired.
        val layout = requireView().findViewById<LinearLayout>(R.id.vPrivacyGroup)
        layout.visibility = View.VISIBLE
    }

    /**
     * Looks up one holder per settings row by its container id, once per created view.
     */
    class ViewHolder(view: View) {
        val callsHolder = ProfileItemHolder.createCallsPrivacyHolder(
            view,
            R.id.v_calls_container
        )
        val groupsHolder = ProfileItemHolder.createGroupsPrivacyHolder(
            view,
            R.id.v_groups_container
        )
        val channelsHolder = ProfileItemHolder.createChannelsPrivacyHolder(
            view,
            R.id.v_channels_container
        )
        val onlineHolder = ProfileItemHolder.createOnlinePrivacyHolder(
            view,
            R.id.v_online_container
        )
        val readHolder = ProfileItemHolder.createReadPrivacyHolder(
            view,
            R.id.v_read_container
        )
        val phoneNumberHolder = ProfileItemHolder.createPhoneNumberPrivacyHolder(
            view,
            R.id.v_phone_number_container
        )
        val blockedUserHolder = ProfileItemHolder.createBlockedUsersHolder(
            view,
            R.id.v_blocked_users_container
        )
        val activeSessionsHolder = ProfileItemHolder.createActiveSessionsHolder(
            view,
            R.id.v_active_sessions_container
        )
        val exportDataHolder = ProfileItemHolder.createExportDataHolder(
            view,
            R.id.v_export_data_container
        )
        val passcodeHolder = ProfileItemHolder.createPasscodeHolder(
            view,
            R.id.v_passcode_container
        )
        val deleteAccountHolder = ProfileItemHolder.createDeleteAccountHolder(
            view,
            R.id.v_delete_account_container
        )
    }
}
