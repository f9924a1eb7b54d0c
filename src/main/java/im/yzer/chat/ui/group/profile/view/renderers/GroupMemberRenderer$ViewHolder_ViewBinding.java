/*
 * Fills the view fields of a GroupMemberRenderer.ViewHolder from an inflated row and clears them
 * again later. The constructor looks up each required view by id with a type check and reads the
 * avatar size from resources. unbind nulls the view references and detaches the holder, so it can
 * succeed only once per binding object.
 */
package im.yzer.chat.ui.group.profile.view.renderers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class GroupMemberRenderer$ViewHolder_ViewBinding implements Unbinder {
  private GroupMemberRenderer.ViewHolder target;

  @UiThread
  public GroupMemberRenderer$ViewHolder_ViewBinding(GroupMemberRenderer.ViewHolder target,
      View source) {
    this.target = target;

    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_group_member_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_name, "field 'tvName'", TextView.class);
    target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_online_status, "field 'tvOnlineStatus'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_role, "field 'tvRole'", TextView.class);
    // avatarSizePx comes from a dimension resource rather than a view, so unbind leaves this int
    // as it is.
    target.avatarSizePx = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberRenderer.ViewHolder target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeAvatar = null;
    target.tvName = null;
    target.tvOnlineStatus = null;
    target.tvRole = null;
  }
}
