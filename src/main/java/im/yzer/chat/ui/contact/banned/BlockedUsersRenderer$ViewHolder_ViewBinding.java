/*
 * Connects BlockedUsersRenderer.ViewHolder's fields to a row view. The avatar, the name and
 * presence text views and the clickable container are looked up by id, and the lookup fails if any
 * is missing or has the wrong type. avatarSizePx is read in pixels from the standard_margin_x3
 * dimension. unbind clears the view references and the target but leaves the int alone, and a
 * second call throws.
 */
package im.yzer.chat.ui.contact.banned;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class BlockedUsersRenderer$ViewHolder_ViewBinding implements Unbinder {
  private BlockedUsersRenderer.ViewHolder target;

  @UiThread
  public BlockedUsersRenderer$ViewHolder_ViewBinding(BlockedUsersRenderer.ViewHolder target,
      View source) {
    this.target = target;

    target.draweeItemContactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_contact_avatar, "field 'draweeItemContactAvatar'", SimpleDraweeView.class);
    target.tvItemContactName = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_name, "field 'tvItemContactName'", TextView.class);
    target.tvItemContactOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_online_status, "field 'tvItemContactOnlineStatus'", TextView.class);
    target.vContactContainer = Utils.findRequiredView(source, R.id.v_contact_container, "field 'vContactContainer'");
    // Uses the row's own context, so the size follows that context's resources and screen density.
    target.avatarSizePx = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedUsersRenderer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeItemContactAvatar = null;
    target.tvItemContactName = null;
    target.tvItemContactOnlineStatus = null;
    target.vContactContainer = null;
  }
}
