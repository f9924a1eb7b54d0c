/*
 * Looks up the five views of an invite contact row by resource id, stores them and the avatar size
 * in pixels on the holder, and clears the view references again on unbind. The constructor must
 * run on the UI thread and be given the row's inflated view, and unbind may be called only once.
 */
package im.yzer.chat.ui.contact.invite;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class InviteContactRenderer$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which is how a second call is detected and rejected.
   */
  private InviteContactRenderer.ViewHolder target;

  @UiThread
  public InviteContactRenderer$ViewHolder_ViewBinding(InviteContactRenderer.ViewHolder target, View source) {
    this.target = target;

    target.draweeItemContactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_contact_avatar, "field 'draweeItemContactAvatar'", SimpleDraweeView.class);
    target.tvItemContactLetter = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_letter, "field 'tvItemContactLetter'", TextView.class);
    target.tvItemContactName = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_name, "field 'tvItemContactName'", TextView.class);
    target.tvItemContactOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_online_status, "field 'tvItemContactOnlineStatus'", TextView.class);
    target.cbChecked = Utils.findRequiredViewAsType(source, R.id.cb_item_checked, "field 'cbChecked'", CheckBox.class);

    Context context = source.getContext();
    // Same dimension that the holder's avatarSizePx field is declared with; unbind leaves this int
    // in place because only the view references are cleared.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper public void unbind() {
    InviteContactRenderer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeItemContactAvatar = null;
    target.tvItemContactLetter = null;
    target.tvItemContactName = null;
    target.tvItemContactOnlineStatus = null;
    target.cbChecked = null;
  }
}
