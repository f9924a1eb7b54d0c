/*
 * Wires ContactListFragment's four view fields to the views with matching ids under the given
 * root, and clears them again on unbind. The constructor throws if any required view is missing or
 * has the wrong type, and the error message names the field.
 */
package im.yzer.chat.ui.main.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;

    target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rvContactList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_contacts_empty_list, "field 'tvEmptyView'", TextView.class);
    // This one is looked up without a type check because the field is declared as a plain View.
    target.vEmptyNoPermissionView = Utils.findRequiredView(source, R.id.v_contacts_empty_no_permission_container, "field 'vEmptyNoPermissionView'");
    target.btnRequestPermission = Utils.findRequiredViewAsType(source, R.id.btn_contacts_request_permission, "field 'btnRequestPermission'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy, so those views
    // can be collected while the fragment itself lives on.
    target.rvContactList = null;
    target.tvEmptyView = null;
    target.vEmptyNoPermissionView = null;
    target.btnRequestPermission = null;
  }
}
