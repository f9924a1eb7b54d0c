/*
 * Connects the fragment's four view fields to its inflated layout. The constructor looks up each
 * view by id and fails if a view is missing or has the wrong type. unbind nulls the fields and can
 * run only once.
 */
package im.yzer.chat.ui.contact.invite;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class InviteContactFragment_ViewBinding implements Unbinder {
    private InviteContactFragment target;

    @UiThread
    public InviteContactFragment_ViewBinding(InviteContactFragment target, View source) {
        this.target = target;

        target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rvContactList'", RecyclerView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_contacts_empty_list, "field 'tvEmptyView'", TextView.class);
        target.vEmptyNoPermissionView = Utils.findRequiredView(source, R.id.v_contacts_empty_no_permission_container, "field 'vEmptyNoPermissionView'");
        target.btnRequestPermission = Utils.findRequiredViewAsType(source, R.id.btn_contacts_request_permission, "field 'btnRequestPermission'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteContactFragment target = this.target;
        // A null target means unbind already ran, so a second call throws here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContactList = null;
        target.tvEmptyView = null;
        target.vEmptyNoPermissionView = null;
        target.btnRequestPermission = null;
    }
}
