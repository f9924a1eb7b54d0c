/*
 * Binds a contact row's views for ContactRenderer.ViewHolder with ButterKnife. The constructor
 * finds the avatar, name and presence views in the row by id and stores them on the holder. It
 * also reads the avatar size from resources. unbind releases the view references once, and a
 * second call throws.
 */
package im.yzer.chat.ui.main.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ContactRenderer$ViewHolder_ViewBinding implements Unbinder {
  private ContactRenderer.ViewHolder target;

  @UiThread
  public ContactRenderer$ViewHolder_ViewBinding(ContactRenderer.ViewHolder target, View source) {
    this.target = target;

    target.draweeItemContactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_contact_avatar, "field 'draweeItemContactAvatar'", SimpleDraweeView.class);
    target.tvItemContactName = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_name, "field 'tvItemContactName'", TextView.class);
    target.tvItemContactOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_online_status, "field 'tvItemContactOnlineStatus'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The pixel size comes from standard_margin_x3 in the row's resources. unbind leaves this int
    // unchanged and clears only the three view fields.
    target.avatarSizePx = res.getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactRenderer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeItemContactAvatar = null;
    target.tvItemContactName = null;
    target.tvItemContactOnlineStatus = null;
  }
}
