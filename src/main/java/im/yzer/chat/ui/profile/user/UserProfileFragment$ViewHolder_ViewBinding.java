/*
 * Binds the sixteen annotated view fields of UserProfileFragment.ViewHolder to views found under a
 * root view, and clears them again on unbind. The constructor looks up each id under source and
 * stores the result in the holder. unbind nulls the same fields and drops the holder reference, so
 * each binding can be unbound only once.
 */
package im.yzer.chat.ui.profile.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class UserProfileFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. The constructor sets it and unbind sets it to null, which is how a
   * repeated unbind call is detected.
   */
  private UserProfileFragment.ViewHolder target;

  @UiThread
  public UserProfileFragment$ViewHolder_ViewBinding(UserProfileFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, when the id is missing under source or
    // the view is not of the requested class. So the layout must contain every one of these ids
    // with a matching view type.
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_user_profile_chat, "field 'ivChat'", ImageView.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.iv_user_profile_call, "field 'ivCall'", ImageView.class);
    target.ivVideoCall = Utils.findRequiredViewAsType(source, R.id.iv_user_profile_video, "field 'ivVideoCall'", ImageView.class);
    target.dvAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_profile_user_avatar, "field 'dvAvatar'", SimpleDraweeView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_profile_user_fullname, "field 'tvFullName'", TextView.class);
    target.tvLastSeen = Utils.findRequiredViewAsType(source, R.id.tv_profile_user_last_seen, "field 'tvLastSeen'", TextView.class);
    // Plain View fields need no cast, so only the presence of the id is checked.
    target.vPhoneDivider = Utils.findRequiredView(source, R.id.v_user_profile_phone_divider, "field 'vPhoneDivider'");
    target.vAboutDivider = Utils.findRequiredView(source, R.id.v_user_profile_about_divider, "field 'vAboutDivider'");
    target.vEditContactNameDivider = Utils.findRequiredView(source, R.id.v_edit_contact_name_divider, "field 'vEditContactNameDivider'");
    target.vBanItems = Utils.findRequiredView(source, R.id.v_ban_items, "field 'vBanItems'");
    target.vCallsWhitelist = Utils.findRequiredView(source, R.id.v_calls_whitelist, "field 'vCallsWhitelist'");
    target.vPersonal = Utils.findRequiredView(source, R.id.v_user_profile_personal, "field 'vPersonal'");
    target.vTranslation = Utils.findRequiredView(source, R.id.v_user_profile_translation, "field 'vTranslation'");
    target.vNotifications = Utils.findRequiredView(source, R.id.v_user_profile_notifications, "field 'vNotifications'");
    target.vCommon = Utils.findRequiredView(source, R.id.v_user_profile_common, "field 'vCommon'");
    target.vActions = Utils.findRequiredView(source, R.id.v_user_profile_actions, "field 'vActions'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment.ViewHolder target = this.target;
    // A second unbind on the same binding ends here, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the sixteen bound fields are nulled. deleteModeViews and the ProfileItemHolder fields
    // of the holder keep their references.
    target.ivChat = null;
    target.ivCall = null;
    target.ivVideoCall = null;
    target.dvAvatar = null;
    target.tvFullName = null;
    target.tvLastSeen = null;
    target.vPhoneDivider = null;
    target.vAboutDivider = null;
    target.vEditContactNameDivider = null;
    target.vBanItems = null;
    target.vCallsWhitelist = null;
    target.vPersonal = null;
    target.vTranslation = null;
    target.vNotifications = null;
    target.vCommon = null;
    target.vActions = null;
  }
}
