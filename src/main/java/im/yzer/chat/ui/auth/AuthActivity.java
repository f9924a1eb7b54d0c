/*
 * Hosts a single-fragment screen on the activity_auth layout for the sign-in flow.
 */
package im.yzer.chat.ui.auth;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseSingleFragmentActivity;

public class AuthActivity extends BaseSingleFragmentActivity {

    public AuthActivity() {
        super(R.layout.activity_auth);
    }
}
