/*
 * ButterKnife binding that fills EditProfileFragment's @BindView fields from the inflated layout
 * and clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type, and findRequiredViewAsType fails when a view is missing. unbind nulls both fields
 * and throws if it is called a second time.
 */
package im.yzer.chat.ui.profile.my.edit;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.draweeUserAvatar = Utils.findRequiredViewAsType(source, R.id.draweeEditProfileAvatar, "field 'draweeUserAvatar'", SimpleDraweeView.class);
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etEditProfileEnterName, "field 'etFullName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeUserAvatar = null;
    target.etFullName = null;
  }
}
