/*
 * Finds the email field and its input layout in the fragment's inflated view and stores them in
 * the fragment's fields. unbind clears those fields again, so the fragment no longer holds the
 * views.
 */
package im.yzer.chat.ui.profile.my.edit.email;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import im.yzer.chat.R;

public class EditEmailFragment_ViewBinding implements Unbinder {
  private EditEmailFragment target;

  @UiThread
  public EditEmailFragment_ViewBinding(EditEmailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEditEmail, "field 'tilEmail'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditEmailFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.tilEmail = null;
  }
}
