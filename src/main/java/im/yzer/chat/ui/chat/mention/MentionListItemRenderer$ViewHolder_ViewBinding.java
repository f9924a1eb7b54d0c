/*
 * Fills a MentionListItemRenderer.ViewHolder from its item view. It looks up the avatar, name and
 * nickname views by id, with a type check that throws when a view is missing. It also reads the
 * avatar pixel size from dimension resources through the view's context. unbind clears the view
 * fields once and throws on a second call.
 */
package im.yzer.chat.ui.chat.mention;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class MentionListItemRenderer$ViewHolder_ViewBinding implements Unbinder {
    private MentionListItemRenderer.ViewHolder target;

    @UiThread
    public MentionListItemRenderer$ViewHolder_ViewBinding(MentionListItemRenderer.ViewHolder target, View source) {
        this.target = target;

        target.draweeItemAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_user_mention_avatar, "field 'draweeItemAvatar'", SimpleDraweeView.class);
        target.tvItemUserName = Utils.findRequiredViewAsType(source, R.id.tv_item_user_mention_name, "field 'tvItemUserName'", TextView.class);
        target.tvItemUserNick = Utils.findRequiredViewAsType(source, R.id.tv_item_user_mention_nick, "field 'tvItemUserNick'", TextView.class);
        // The size comes from R.dimen.standard_margin, converted to whole pixels.
        target.avatarSizePx = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The int avatarSizePx is left as it is because only the view references are cleared.
        MentionListItemRenderer.ViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.draweeItemAvatar = null;
        target.tvItemUserName = null;
        target.tvItemUserNick = null;
    }
}
