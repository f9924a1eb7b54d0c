/*
 * Renders an incoming call entry in its own layout. It extends ItemRenderer.Base directly rather
 * than BaseMessageRenderer, so it keeps its own EventRelays reference and skips the shared
 * incoming steps: selection, avatar, forward and reply. Each bind draws the call through
 * CallMessageComponent and wires a row tap to the click relay.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.CallContentHolder;
import im.yzer.chat.ui.chat.renderers.components.CallMessageComponent;

public class IncomingCallMessageRenderer extends ItemRenderer.Base<IncomingCallMessageRenderer.CallMessageHolder, ChatItem.MessageItem> {

    private final EventRelays eventRelays;

    public IncomingCallMessageRenderer(EventRelays eventRelays) {
        super(R.layout.list_item_chat_call_incoming, CallMessageHolder::new);

        this.eventRelays = eventRelays;
    }

    @Override
    public void onBindViewHolder(CallMessageHolder holder, ChatItem.MessageItem item, int position, boolean isUpdate) {
        new CallMessageComponent(holder, eventRelays, true).renderCall(holder.callContentHolder, item);

        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            eventRelays.clickRelay.accept(item);
        });
    }


    public static class CallMessageHolder extends BaseRecyclerViewHolder {

        public CallContentHolder callContentHolder;

        public CallMessageHolder(View itemView) {
            super(itemView);

            callContentHolder = new CallContentHolder(itemView);
        }
    }
}
