/*
 * Fills and clears the view fields of BaseIncomingMessageHolder. The constructor looks up the
 * sender label and avatar in the row view and reads the avatar size. unbind drops both view
 * references before the parent binding clears its own. unbind works once per binding; a second
 * call throws.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.BaseMessageHolder_ViewBinding;

public class BaseIncomingMessageHolder_ViewBinding extends BaseMessageHolder_ViewBinding {

    private BaseIncomingMessageHolder target;

    @UiThread
    public BaseIncomingMessageHolder_ViewBinding(BaseIncomingMessageHolder target, View source) {
        super(target, source);
        this.target = target;

        // Both lookups throw if the id is missing from the layout or the view has another type, so
        // every incoming layout must contain both views.
        target.tvGroupMessageSender = Utils.findRequiredViewAsType(source, R.id.tv_item_message_incoming_group_sender, "field 'tvGroupMessageSender'", TextView.class);
        target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_item_message_incoming_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);

        // Read once from resources; unbind leaves it alone because it is a plain int, not a view
        // reference.
        target.chatAvatarSize = source.getContext().getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);
    }

    @Override
    public void unbind() {
        BaseIncomingMessageHolder target = this.target;
        // The first unbind sets target to null, so a second call fails here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGroupMessageSender = null;
        target.draweeAvatar = null;

        super.unbind();
    }
}
