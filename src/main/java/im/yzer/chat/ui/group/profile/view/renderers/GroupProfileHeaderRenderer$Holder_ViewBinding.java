/*
 * Binds every view field of the group profile header holder, plus two colours and the avatar size
 * read from resources, and clears the view references again on unbind. Each lookup is a required
 * one, so an inflated layout lacking any of these ids makes construction fail at once instead of
 * leaving a null field. unbind works once per binding object, because it detaches the holder
 * before clearing the fields.
 */
package im.yzer.chat.ui.group.profile.view.renderers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class GroupProfileHeaderRenderer$Holder_ViewBinding implements Unbinder {
  private GroupProfileHeaderRenderer.Holder target;

  @UiThread
  public GroupProfileHeaderRenderer$Holder_ViewBinding(GroupProfileHeaderRenderer.Holder target,
      View source) {
    this.target = target;

    // The quoted field name is only used in the error message raised when a view with this id is
    // missing.
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_group_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_name, "field 'tvName'", TextView.class);
    target.tvMembers = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_members, "field 'tvMembers'", TextView.class);
    // Fields declared as plain View are looked up without a cast. TextView, SwitchCompat and
    // SimpleDraweeView fields go through findRequiredViewAsType, which also checks the view's
    // class.
    target.vDescriptionContainer = Utils.findRequiredView(source, R.id.v_group_profile_description_container, "field 'vDescriptionContainer'");
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_description, "field 'tvDescription'", TextView.class);
    target.swTranslation = Utils.findRequiredViewAsType(source, R.id.sw_group_enable_translation, "field 'swTranslation'", SwitchCompat.class);
    target.vSelectLanguage = Utils.findRequiredView(source, R.id.v_group_profile_select_language, "field 'vSelectLanguage'");
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_group_translate_selected_language, "field 'tvLanguage'", TextView.class);
    target.tvNotifications = Utils.findRequiredViewAsType(source, R.id.tv_group_enable_notifications, "field 'tvNotifications'", TextView.class);
    target.vNotifications = Utils.findRequiredView(source, R.id.v_enable_notifications, "field 'vNotifications'");
    target.tvMediaFilesCount = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_media_files, "field 'tvMediaFilesCount'", TextView.class);
    target.tvFavMessagesCount = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_fav_messages, "field 'tvFavMessagesCount'", TextView.class);
    target.vMediaFiles = Utils.findRequiredView(source, R.id.v_group_profile_media_files, "field 'vMediaFiles'");
    target.vFavMessages = Utils.findRequiredView(source, R.id.v_group_profile_fav_messages, "field 'vFavMessages'");
    target.vShareGroup = Utils.findRequiredView(source, R.id.v_share_group, "field 'vShareGroup'");
    target.vShowQr = Utils.findRequiredView(source, R.id.v_share_group_qr, "field 'vShowQr'");
    target.vClearChannel = Utils.findRequiredView(source, R.id.v_clear_channel, "field 'vClearChannel'");
    target.vEditGroup = Utils.findRequiredView(source, R.id.v_edit_group, "field 'vEditGroup'");
    target.vDeleteGroup = Utils.findRequiredView(source, R.id.v_delete_group, "field 'vDeleteGroup'");
    target.vLeaveGroup = Utils.findRequiredView(source, R.id.v_leave_group, "field 'vLeaveGroup'");
    target.vShareDivider = Utils.findRequiredView(source, R.id.v_share_divider, "field 'vShareDivider'");
    target.vEditDivider = Utils.findRequiredView(source, R.id.v_edit_divider, "field 'vEditDivider'");
    target.vDeleteDivider = Utils.findRequiredView(source, R.id.v_delete_divider, "field 'vDeleteDivider'");

    // Both colours and the dimension are resolved from the context of the root view passed in.
    // ContextCompat.getColor picks the right colour lookup for the running API level.
    Context context = source.getContext();
    Resources res = source.getContext().getResources();
    target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    target.colorTextSecondary = ContextCompat.getColor(context, R.color.textColorSecondary);
    // The avatar size uses standard_margin_x2, matching the @BindDimen annotation on the holder
    // field.
    target.avatarSizePx = res.getDimensionPixelSize(R.dimen.standard_margin_x2);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupProfileHeaderRenderer.Holder target = this.target;
    // Calling unbind a second time fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the 23 view references are cleared. colorAccent, colorTextSecondary and avatarSizePx
    // are plain ints and keep their values.
    target.draweeAvatar = null;
    target.tvName = null;
    target.tvMembers = null;
    target.vDescriptionContainer = null;
    target.tvDescription = null;
    target.swTranslation = null;
    target.vSelectLanguage = null;
    target.tvLanguage = null;
    target.tvNotifications = null;
    target.vNotifications = null;
    target.tvMediaFilesCount = null;
    target.tvFavMessagesCount = null;
    target.vMediaFiles = null;
    target.vFavMessages = null;
    target.vShareGroup = null;
    target.vShowQr = null;
    target.vClearChannel = null;
    target.vEditGroup = null;
    target.vDeleteGroup = null;
    target.vLeaveGroup = null;
    target.vShareDivider = null;
    target.vEditDivider = null;
    target.vDeleteDivider = null;
  }
}
