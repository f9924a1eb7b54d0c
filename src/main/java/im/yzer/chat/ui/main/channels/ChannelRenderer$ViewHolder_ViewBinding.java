/*
 * Butter Knife binding for a channel row holder. It finds the row's six views by id and reads the
 * avatar size in pixels from a dimension resource. unbind nulls the six view fields but leaves the
 * int size as it is.
 */
package im.yzer.chat.ui.main.channels;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ChannelRenderer$ViewHolder_ViewBinding implements Unbinder {
  private ChannelRenderer.ViewHolder target;

  @UiThread
  public ChannelRenderer$ViewHolder_ViewBinding(ChannelRenderer.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing from list_item_channel or has a different type.
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_channel_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_time, "field 'tvTime'", TextView.class);
    target.tvUnreadCounter = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_uread_counter, "field 'tvUnreadCounter'", TextView.class);
    target.tvSubsCount = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_subs, "field 'tvSubsCount'", TextView.class);
    target.tvMessageContentText = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_content_text, "field 'tvMessageContentText'", TextView.class);

    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current display.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x3_5);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelRenderer.ViewHolder target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvUnreadCounter = null;
    target.tvSubsCount = null;
    target.tvMessageContentText = null;
  }
}
