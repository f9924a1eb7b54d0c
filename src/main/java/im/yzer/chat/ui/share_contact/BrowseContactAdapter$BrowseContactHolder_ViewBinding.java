/*
 * Connects a BrowseContactHolder's label and value text views to the views under one list row, and
 * clears them on unbind. The lookups fail with the given field description if either id is missing
 * or of the wrong type.
 */
package im.yzer.chat.ui.share_contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class BrowseContactAdapter$BrowseContactHolder_ViewBinding implements Unbinder {
    private BrowseContactAdapter.BrowseContactHolder target;

    @UiThread
    public BrowseContactAdapter$BrowseContactHolder_ViewBinding(BrowseContactAdapter.BrowseContactHolder target, View source) {
        this.target = target;

        target.contactDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_desc, "field 'contactDesc'", TextView.class);
        target.contactPhone = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_phone, "field 'contactPhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowseContactAdapter.BrowseContactHolder target = this.target;
        // A second unbind finds no target and throws, so this runs at most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactDesc = null;
        target.contactPhone = null;
    }
}
