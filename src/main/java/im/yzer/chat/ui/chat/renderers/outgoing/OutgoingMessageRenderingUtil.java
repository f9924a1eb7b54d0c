/*
 * Provides shared rendering steps for outgoing message rows. renderCommon applies, in order, the
 * selection state, the forwarded header, the delivery status icon, the time with its edited mark,
 * and the reply preview. The status and time views are passed in, so each renderer can point them
 * at its text area or its picture area. The status icon is chosen by getMessageStatusDrawable from
 * the message status and the item's read flag.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageStatus;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;

public class OutgoingMessageRenderingUtil {

    public static void renderCommon(ChatItem.OutgoingMessageItem item, BaseOutgoingMessageHolder viewHolder,
                                    ImageView ivStatus, TextView tvTime, EventRelays eventRelays) {

        CommonMessageRenderingUtil.renderSelection(item, viewHolder);
        CommonMessageRenderingUtil.renderForwardedBase(viewHolder.forward, item.message, eventRelays, true);
        renderMessageStatus(item, ivStatus);
        CommonMessageRenderingUtil.renderTimeAndEditedStatus(item.message, tvTime);
        CommonMessageRenderingUtil.renderReply(item, viewHolder, false);
    }

    public static void renderMessageStatus(ChatItem.OutgoingMessageItem item, ImageView ivStatus) {
        ivStatus.setVisibility(View.VISIBLE);

        final int statusDrawable = getMessageStatusDrawable(item.message, item.read);
        // A zero resource means the status has no icon, so the view is set to GONE rather than
        // left showing a stale image from a recycled row.
        if (statusDrawable != 0) {
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(statusDrawable);
        } else {
            ivStatus.setVisibility(View.GONE);
        }
    }

    @DrawableRes
    public static int getMessageStatusDrawable(Message message, boolean read) {
        if (message.getStatus() == MessageStatus.WAITING) {
            return R.drawable.ic_message_waiting_gray;
        } else if (message.getStatus() == MessageStatus.NORMAL) {
            if (!read) {
                return R.drawable.ic_message_check_blue;
            } else {
                return R.drawable.ic_message_double_check_blue;
            }
        } else {
            return 0;
        }
    }
}
