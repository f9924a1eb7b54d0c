/*
 * Binds the fragment's list and empty-state fields to views found in the inflated layout, and sets
 * them back to null on unbind.
 */
package im.yzer.chat.ui.group.members;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class SelectGroupMemberFragment_ViewBinding implements Unbinder {
  private SelectGroupMemberFragment target;

  @UiThread
  public SelectGroupMemberFragment_ViewBinding(SelectGroupMemberFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, instead of leaving the
    // field null.
    target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rvContactList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_contacts_empty_list, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupMemberFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContactList = null;
    target.tvEmptyView = null;
  }
}
