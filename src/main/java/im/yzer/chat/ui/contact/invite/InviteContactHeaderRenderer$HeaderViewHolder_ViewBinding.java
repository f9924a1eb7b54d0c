/*
 * Looks up the header's horizontal selection list by id, failing if it is absent, and clears that
 * field on unbind.
 */
package im.yzer.chat.ui.contact.invite;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class InviteContactHeaderRenderer$HeaderViewHolder_ViewBinding implements Unbinder {
  private im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.HeaderViewHolder target;

  @UiThread
  public InviteContactHeaderRenderer$HeaderViewHolder_ViewBinding(im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.rvSelection = Utils.findRequiredViewAsType(source, R.id.rv_channel_invite_selection, "field 'rvSelection'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.HeaderViewHolder target = this.target;
    // A null target marks the binding as already released, so calling unbind twice is an error
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelection = null;
  }
}
