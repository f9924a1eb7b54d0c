/*
 * Binds ShareContactActivity's avatar, name and list fields, and its contactSend handler, to views
 * found under a root view, which by default is the window's decor view. Construction fails if any
 * required view is missing or has another type. unbind undoes this once: it clears the fields and
 * detaches the click listener, and a second call throws IllegalStateException.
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

public class ShareContactActivity_ViewBinding implements Unbinder {
    private ShareContactActivity target;

    private View contactSendView;

    @UiThread
    public ShareContactActivity_ViewBinding(ShareContactActivity target) {
        // Searching from the decor view covers the activity's whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareContactActivity_ViewBinding(final ShareContactActivity target, View source) {
        this.target = target;

        target.contactAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_contact_avatar, "field 'contactAvatar'", SimpleDraweeView.class);
        target.contactFullname = Utils.findRequiredViewAsType(source, R.id.contact_fullname, "field 'contactFullname'", TextView.class);
        target.recyclerShareContact = Utils.findRequiredViewAsType(source, R.id.recycler_share_contact, "field 'recyclerShareContact'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.v_contact_send, "method 'contactSend'");
        // The view is kept so that unbind can remove its click listener later.
        contactSendView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a quick double tap calls contactSend only once.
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
        ShareContactActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the check above makes a second unbind throw
        // instead of running again.
        this.target = null;

        target.contactAvatar = null;
        target.contactFullname = null;
        target.recyclerShareContact = null;

        contactSendView.setOnClickListener(null);
        contactSendView = null;
    }
}
