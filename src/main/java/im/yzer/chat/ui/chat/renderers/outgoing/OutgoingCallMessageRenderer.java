/*
 * Renders an outgoing call record row. Unlike the other outgoing renderers it extends
 * ItemRenderer.Base directly, so none of the shared outgoing decoration runs. Binding only asks a
 * fresh CallMessageComponent to draw the call content and then installs a click listener.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.CallContentHolder;
import im.yzer.chat.ui.chat.renderers.components.CallMessageComponent;

public class OutgoingCallMessageRenderer extends ItemRenderer.Base<OutgoingCallMessageRenderer.CallMessageHolder, ChatItem.MessageItem> {

    private final EventRelays eventRelays;

    public OutgoingCallMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_call_outgoing, CallMessageHolder::new);

        this.eventRelays = eventRelays;
    }

    @Override
    public void onBindViewHolder(CallMessageHolder holder, ChatItem.MessageItem item, int position, boolean changed) {
        new CallMessageComponent(holder, eventRelays, false)
                .renderCall(holder.callContentHolder, item);

        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows to clickRelay.
        holder.itemView.setOnClickListener(v -> eventRelays.clickRelay.accept(item));
    }

    public static class CallMessageHolder extends BaseRecyclerViewHolder {

        public CallContentHolder callContentHolder;

        public CallMessageHolder(View itemView) {
            super(itemView);

            // The content holder is built once per row view and is reused across every bind of
            // that row.
            callContentHolder = new CallContentHolder(itemView);
        }
    }

}
