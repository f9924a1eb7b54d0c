/*
 * Wires the header holder's invite label to the view with its id and clears it on unbind. A
 * missing view, or one that is not a TextView, makes construction throw.
 */
package im.yzer.chat.ui.main.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ContactListHeaderRenderer$HeaderViewHolder_ViewBinding implements Unbinder {
  private ContactListHeaderRenderer.HeaderViewHolder target;

  @UiThread
  public ContactListHeaderRenderer$HeaderViewHolder_ViewBinding(ContactListHeaderRenderer.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvInviteFriends = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_invite_friends, "field 'tvInviteFriends'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListHeaderRenderer.HeaderViewHolder target = this.target;
    // Clearing target on the first call makes any repeated unbind fail here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInviteFriends = null;
  }
}
