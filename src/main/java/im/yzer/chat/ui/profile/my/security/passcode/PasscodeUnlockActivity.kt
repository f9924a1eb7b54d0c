package im.yzer.chat.ui.profile.my.security.passcode

import im.yzer.chat.R
import im.yzer.chat.common.activity.BaseSingleFragmentActivity

/**
 * Hosts EnterPasscodeFragment in unlock mode over a locked app. Back leaves the app instead of
 * uncovering it.
 */
class PasscodeUnlockActivity : BaseSingleFragmentActivity(R.layout.activity_single_fragment_no_toolbar) {

    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
