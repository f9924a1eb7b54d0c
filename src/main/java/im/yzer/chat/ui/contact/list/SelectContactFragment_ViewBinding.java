/*
 * Binds the fragment's list, empty text, no-permission container and permission button by resource
 * id, failing if any of them is missing from the inflated layout, and clears them on unbind. The
 * permission container is bound as a plain View and the others as their typed classes.
 */
package im.yzer.chat.ui.contact.list;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class SelectContactFragment_ViewBinding implements Unbinder {
  private SelectContactFragment target;

  @UiThread
  public SelectContactFragment_ViewBinding(SelectContactFragment target, View source) {
    this.target = target;

    target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rvContactList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_contacts_empty_list, "field 'tvEmptyView'", TextView.class);
    target.vEmptyNoPermissionView = Utils.findRequiredView(source, R.id.v_contacts_empty_no_permission_container, "field 'vEmptyNoPermissionView'");
    target.btnRequestPermission = Utils.findRequiredViewAsType(source, R.id.btn_contacts_request_permission, "field 'btnRequestPermission'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    SelectContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw instead of clearing twice.
    this.target = null;

    target.rvContactList = null;
    target.tvEmptyView = null;
    target.vEmptyNoPermissionView = null;
    target.btnRequestPermission = null;
  }
}
