/*
 * Holds the views every incoming message row shares: the group sender label, the sender avatar and
 * the avatar size in pixels. The matching view binding fills these fields, and
 * IncomingMessageRenderingUtil reads them when a row is bound.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.BaseMessageHolder;

public class BaseIncomingMessageHolder extends BaseMessageHolder {

    @BindView(R.id.tv_item_message_incoming_group_sender)
    TextView tvGroupMessageSender;

    @BindView(R.id.drawee_item_message_incoming_avatar)
    SimpleDraweeView draweeAvatar;

    /**
     * Pixel size passed to the avatar loader for this row's avatar image.
     */
    @BindDimen(R.dimen.chat_avatar_size)
    int chatAvatarSize;

    public BaseIncomingMessageHolder(final View itemView) {
        super(itemView);
    }

    public TextView getGroupMessageSender() {
        return tvGroupMessageSender;
    }

    public ImageView getAvatar() {
        return draweeAvatar;
    }
}
