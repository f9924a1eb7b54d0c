/*
 * Connects UsernameFragment's username input and its wrapping input layout to the views found
 * under a root view, and clears those fields again on unbind. The constructor fails with the given
 * field description if either id is missing or has the wrong type. unbind may run only once,
 * because a second call finds no target and throws.
 */
package im.yzer.chat.ui.profile.user.username;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import im.yzer.chat.R;

public class UsernameFragment_ViewBinding implements Unbinder {
    private UsernameFragment target;

    @UiThread
    public UsernameFragment_ViewBinding(UsernameFragment target, View source) {
        this.target = target;

        target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
        target.tilUsername = Utils.findRequiredViewAsType(source, R.id.tilEditUsername, "field 'tilUsername'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UsernameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.tilUsername = null;
    }
}
