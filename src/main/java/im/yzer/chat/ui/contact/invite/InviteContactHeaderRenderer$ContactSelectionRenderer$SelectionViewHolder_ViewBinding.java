/*
 * Fills a selection chip holder. The constructor looks up the avatar, name and remove views by id,
 * each of them required, and reads the standard_margin_x3_5 dimension in pixels into avatarSizePx.
 * unbind nulls the three views but keeps the pixel size, and a second unbind throws.
 */
package im.yzer.chat.ui.contact.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class InviteContactHeaderRenderer$ContactSelectionRenderer$SelectionViewHolder_ViewBinding implements Unbinder {
    private im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.ContactSelectionRenderer.SelectionViewHolder target;

    @UiThread
    public InviteContactHeaderRenderer$ContactSelectionRenderer$SelectionViewHolder_ViewBinding(im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.ContactSelectionRenderer.SelectionViewHolder target, View source) {
        this.target = target;

        target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_contact_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_contact_name, "field 'tvName'", TextView.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_item_contact_remove, "field 'ivRemove'", ImageView.class);

        // Resolved through the item view's own resources, so the pixel value matches that
        // context's density; ContactSelectionRenderer passes it to the avatar loader.
        target.avatarSizePx = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_x3_5);
    }

    @Override
    @CallSuper
    public void unbind() {
        im.yzer.chat.ui.contact.invite.InviteContactHeaderRenderer.ContactSelectionRenderer.SelectionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.draweeAvatar = null;
        target.tvName = null;
        target.ivRemove = null;
    }
}
