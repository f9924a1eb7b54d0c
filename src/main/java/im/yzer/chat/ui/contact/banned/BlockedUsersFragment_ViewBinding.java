/*
 * Connects BlockedUsersFragment's view fields to the inflated layout and clears them again. The
 * constructor fills rvContactList and tvEmptyView from the source view and fails if either id is
 * missing or has the wrong type. unbind nulls both fields and the target.
 */
package im.yzer.chat.ui.contact.banned;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class BlockedUsersFragment_ViewBinding implements Unbinder {
  private BlockedUsersFragment target;

  @UiThread
  public BlockedUsersFragment_ViewBinding(BlockedUsersFragment target, View source) {
    this.target = target;

    target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rvContactList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_contacts_empty_list, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedUsersFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContactList = null;
    target.tvEmptyView = null;
  }
}
