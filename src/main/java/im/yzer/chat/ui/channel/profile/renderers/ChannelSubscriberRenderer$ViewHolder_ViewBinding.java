/*
 * Attaches the subscriber row holder's avatar, name, presence and role views by resource id. It
 * also reads the avatar size in pixels from the standard_margin_x3 dimension through the source
 * view's context. unbind clears the view fields and may run only once.
 */
package im.yzer.chat.ui.channel.profile.renderers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ChannelSubscriberRenderer$ViewHolder_ViewBinding implements Unbinder {
  private ChannelSubscriberRenderer.ViewHolder target;

  @UiThread
  public ChannelSubscriberRenderer$ViewHolder_ViewBinding(ChannelSubscriberRenderer.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, raises an exception naming the quoted field.
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_group_member_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_name, "field 'tvName'", TextView.class);
    target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_online_status, "field 'tvOnlineStatus'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_item_group_member_role, "field 'tvRole'", TextView.class);
    Context context = source.getContext();
    // The pixel size is an int, so unbind leaves it in place because it holds no view reference.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelSubscriberRenderer.ViewHolder target = this.target;
    // A repeated unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeAvatar = null;
    target.tvName = null;
    target.tvOnlineStatus = null;
    target.tvRole = null;
  }
}
