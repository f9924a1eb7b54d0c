/*
 * ButterKnife binding that fills EditAboutFragment's about field and its input layout from the
 * inflated view and clears them again. findRequiredViewAsType fails when an id is missing or has
 * the wrong type. unbind nulls both fields and throws if it is called a second time.
 */
package im.yzer.chat.ui.profile.my.edit.about;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import im.yzer.chat.R;

public class EditAboutFragment_ViewBinding implements Unbinder {
  private EditAboutFragment target;

  @UiThread
  public EditAboutFragment_ViewBinding(EditAboutFragment target, View source) {
    this.target = target;

    target.etAbout = Utils.findRequiredViewAsType(source, R.id.etAbout, "field 'etAbout'", EditText.class);
    target.tilAbout = Utils.findRequiredViewAsType(source, R.id.tilEditAbout, "field 'tilAbout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAbout = null;
    target.tilAbout = null;
  }
}
