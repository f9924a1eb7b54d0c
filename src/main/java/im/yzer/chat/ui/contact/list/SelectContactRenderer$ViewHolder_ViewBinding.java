/*
 * Connects a SelectContactRenderer.ViewHolder to its row layout. The constructor looks up each
 * required child view by id, casts it to the field's type and reads the avatar size from
 * resources. unbind later drops the view references. The binding keeps the holder only until
 * unbind, which may run just once.
 */
package im.yzer.chat.ui.contact.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class SelectContactRenderer$ViewHolder_ViewBinding implements Unbinder {
  private SelectContactRenderer.ViewHolder target;

  @UiThread
  public SelectContactRenderer$ViewHolder_ViewBinding(SelectContactRenderer.ViewHolder target, View source) {
    this.target = target;

    target.draweeItemContactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_contact_avatar, "field 'draweeItemContactAvatar'", SimpleDraweeView.class);
    target.tvItemContactLetter = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_letter, "field 'tvItemContactLetter'", TextView.class);
    target.tvItemContactName = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_name, "field 'tvItemContactName'", TextView.class);
    target.tvItemContactOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_online_status, "field 'tvItemContactOnlineStatus'", TextView.class);
    target.vContactContainer = Utils.findRequiredView(source, R.id.v_contact_container, "field 'vContactContainer'");
    // Uses the same dimension resource as the holder's @BindDimen field, so the avatar is
    // requested at that pixel size.
    target.avatarSizePx = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactRenderer.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeItemContactAvatar = null;
    target.tvItemContactLetter = null;
    target.tvItemContactName = null;
    target.tvItemContactOnlineStatus = null;
    target.vContactContainer = null;
  }
}
