/*
 * Attaches BrowseContactActivity's avatar, name and list views to the views under a root, and
 * routes the send button's clicks to contactSend. unbind detaches all of them again. Each lookup
 * fails with the listed field or method description if its id is missing or of the wrong type.
 */
package im.yzer.chat.ui.share_contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class BrowseContactActivity_ViewBinding implements Unbinder {
    private BrowseContactActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on this view.
     */
    private View contactSendView;

    @UiThread
    public BrowseContactActivity_ViewBinding(BrowseContactActivity target) {
        // Without an explicit root, the activity's window decor view is searched, which contains
        // the content view set in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowseContactActivity_ViewBinding(final BrowseContactActivity target, View source) {
        this.target = target;

        target.contactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_contact_avatar, "field 'contactAvatar'", SimpleDraweeView.class);
        target.contactFullname = Utils.findRequiredViewAsType(source, R.id.contact_fullname, "field 'contactFullname'", TextView.class);
        target.recyclerShareContact = Utils.findRequiredViewAsType(source, R.id.recycler_share_contact, "field 'recyclerShareContact'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.v_contact_send, "method 'contactSend'");
        contactSendView = view;
        // The debouncing listener keeps a burst of rapid taps from calling contactSend once per
        // tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.contactSend();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowseContactActivity target = this.target;
        // A second unbind finds no target and throws, so unbinding happens at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactAvatar = null;
        target.contactFullname = null;
        target.recyclerShareContact = null;

        // Removing the listener drops the button's reference to this binding, and through it to
        // the activity.
        contactSendView.setOnClickListener(null);
        contactSendView = null;
    }
}
