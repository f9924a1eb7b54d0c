/*
 * Sets CreateGroupFragment's rvCreateGroup from the given root by id, failing if the view is
 * missing or is not a RecyclerView, and clears it on unbind.
 */
package im.yzer.chat.ui.group.create;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class CreateGroupFragment_ViewBinding implements Unbinder {
    private CreateGroupFragment target;

    @UiThread
    public CreateGroupFragment_ViewBinding(final CreateGroupFragment target, View source) {
        this.target = target;

        target.rvCreateGroup = Utils.findRequiredViewAsType(source, R.id.rv_create_group, "field 'rvCreateGroup'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateGroupFragment target = this.target;
        // target is nulled before the field is cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCreateGroup = null;
    }
}
