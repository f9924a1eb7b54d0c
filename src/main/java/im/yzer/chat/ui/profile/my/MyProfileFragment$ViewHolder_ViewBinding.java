/*
 * Holds the six directly bound views of MyProfileFragment.ViewHolder. The constructor looks up
 * each id under the source view and assigns it to the holder's matching field, and unbind later
 * clears those fields. Each "field '...'" string names the holder field that the library reports
 * when a required view cannot be found or has the wrong type.
 */
package im.yzer.chat.ui.profile.my;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.yzer.chat.R;

public class MyProfileFragment$ViewHolder_ViewBinding implements Unbinder {
  private MyProfileFragment.ViewHolder target;

  @UiThread
  public MyProfileFragment$ViewHolder_ViewBinding(MyProfileFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_profile_user_fullname, "field 'tvFullName'", TextView.class);
    target.tvPrivacyInfo = Utils.findRequiredViewAsType(source, R.id.tv_profile_privacy_info, "field 'tvPrivacyInfo'", TextView.class);
    target.dvAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_profile_user_avatar, "field 'dvAvatar'", SimpleDraweeView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit_profile, "field 'fabEdit'", FloatingActionButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.v_profile_scroll, "field 'scrollView'", NestedScrollView.class);
    target.vEmailDivider = Utils.findRequiredView(source, R.id.v_profile_email_divider, "field 'vEmailDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // holder even if clearing is interrupted.
    this.target = null;

    target.tvFullName = null;
    target.tvPrivacyInfo = null;
    target.dvAvatar = null;
    target.fabEdit = null;
    target.scrollView = null;
    target.vEmailDivider = null;
  }
}
