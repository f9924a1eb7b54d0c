/*
 * Single-fragment activity that passes the same activity_auth layout as AuthActivity to its base
 * class.
 */
package im.yzer.chat.ui.auth;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseSingleFragmentActivity;

public class DeleteAccountActivity extends BaseSingleFragmentActivity {

    public DeleteAccountActivity() {
        super(R.layout.activity_auth);
    }
}
