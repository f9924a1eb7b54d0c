/*
 * Single-fragment activity on the activity_auth layout that answers false to the base class's
 * isObserveDeletedAccount hook.
 */
package im.yzer.chat.ui.auth;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseSingleFragmentActivity;

public class DeleteAccountDoneActivity extends BaseSingleFragmentActivity {

    public DeleteAccountDoneActivity() {
        super(R.layout.activity_auth);
    }

    @Override
    protected boolean isObserveDeletedAccount() {
        return false;
    }
}
