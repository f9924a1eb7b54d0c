/*
 * Generic renderer for message rows that keeps the chat's event relays. On each bind it connects
 * the row's click and long-click handling, and taps on the reply preview, to those relays.
 * Subclasses choose the layout, the holder factory and the concrete message item type.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.annimon.stream.function.Function;

import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;

public class BaseMessageRenderer<HOLDER extends BaseMessageHolder, OBJECT extends ChatItem.MessageItem> extends ItemRenderer.Base<HOLDER, OBJECT> {
    public final EventRelays eventRelays;

    public BaseMessageRenderer(@LayoutRes int layoutRes, Function<View, HOLDER> viewHolderFactory, EventRelays relays) {
        super(layoutRes, viewHolderFactory);

        eventRelays = relays;
    }

    @Override
    public void onBindViewHolder(HOLDER holder, OBJECT contain, int position, boolean firstTime) {
        // Runs on every bind, not only when firstTime is true, so the listeners always capture the
        // item shown at this position now.
        CommonMessageRenderingUtil.setupClickAndLongClickListener(eventRelays, contain, holder.itemView);

        // A tap on the quoted reply pushes the whole message item into replyClickRelay.
        holder.vReplyContainer.setOnClickListener(v -> {
            eventRelays.replyClickRelay.accept(contain);
        });
    }
}
