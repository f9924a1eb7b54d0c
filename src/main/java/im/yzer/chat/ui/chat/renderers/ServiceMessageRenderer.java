/*
 * Binds service message items to the shared service layout. It hands the proto message, dialog
 * peer and sender id to a ServiceMessageTextHelper, which picks the text.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.ui.chat.ChatItem;

/**
 * Renders a non-call service message as a centred line of text.
 */
public class ServiceMessageRenderer extends ItemRenderer.Base<ServiceMessageRenderer.Holder, ChatItem.MessageItem> {

    private final ServiceMessageTextHelper serviceMessageTextHelper = new ServiceMessageTextHelper();

    public ServiceMessageRenderer() {
        super(R.layout.list_item_chat_service, Holder::new);
    }

    @Override
    public void onBindViewHolder(Holder holder, ChatItem.MessageItem item, int position, boolean isSelected) {
        final Message message = item.message;
        // Casts without checking, so this renderer must only receive items whose content is a
        // ServiceMessageContent; anything else throws ClassCastException.
        final MessagesTypes.ServiceMessage service = ((ServiceMessageContent) message.getActualContent()).getProtoMessage();
        serviceMessageTextHelper.bindText(holder, holder.tvText, message.getPeer(), message.getSender().getId(), service);
    }

    static class Holder extends BaseRecyclerViewHolder {
        final TextView tvText;

        public Holder(View itemView) {
            super(itemView);
            // The template and unread-separator renderers look up this same text view id in the
            // same layout.
            tvText = itemView.findViewById(R.id.tv_item_chat_service_text);
        }
    }
}
