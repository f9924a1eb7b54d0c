/*
 * Fills a call row holder's four view fields by id from the row view, and reads the avatar size
 * from a dimension resource through the row's context. findRequiredViewAsType throws at bind time
 * when an id is missing or has a different view type. unbind clears only the view fields and
 * leaves avatarSizePx as it is; target is nulled on the first call, so a second call throws.
 */
package im.yzer.chat.ui.main.calls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class CallsHistoryRenderer$ViewHolder_ViewBinding implements Unbinder {
  private CallsHistoryRenderer.ViewHolder target;

  @UiThread
  public CallsHistoryRenderer$ViewHolder_ViewBinding(CallsHistoryRenderer.ViewHolder target,
      View source) {
    this.target = target;

    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_user_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_user_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_call_time, "field 'tvTime'", TextView.class);
    target.ivCallDirection = Utils.findRequiredViewAsType(source, R.id.iv_call_direction, "field 'ivCallDirection'", ImageView.class);

    Context context = source.getContext();
    // getDimensionPixelSize turns the dimension into a whole pixel count for the current screen
    // density.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x3_5);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallsHistoryRenderer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.ivCallDirection = null;
  }
}
