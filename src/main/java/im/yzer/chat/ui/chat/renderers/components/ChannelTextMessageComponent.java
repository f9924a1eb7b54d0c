/*
 * Renders a channel text message in which the text may come with one image or one video. The media
 * part is rendered through a ChannelPictureMessageComponent derived from this component, so it
 * shares the same disposables. With no media, the lazily created picture holder is hidden and the
 * time is shown in the text holder. It returns whether the text was shown.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.widget.LinearLayout;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;

public class ChannelTextMessageComponent extends TextMessageComponent {
    public ChannelTextMessageComponent(BaseRecyclerViewHolder viewHolder, ChatItem.ChatContext chatContext, EventRelays eventRelays) {
        super(viewHolder, true, chatContext, eventRelays);
    }

    @Override
    public boolean renderTextMessage(ChatItem.MessageItem item, TextContentHolder textMessageHolder, PictureMessageComponent.LazyPictureContentHolder lazyHolder) {
        final Message message = item.message;

        final TextMessageContent messageContent = (TextMessageContent) Message.getActualContent(message);
        final MessagesTypes.TextMessage content = messageContent.getProtoMessage();

        // Forwarded messages affect both how the text is shown and the top flag passed to the
        // picture renderer.
        boolean forwarded = message.getType() == MessageType.FORWARDED;
        // Whether text appeared decides the bottom flag passed to the picture renderer and is also
        // the return value.
        boolean textShown = showText(textMessageHolder, message, content, forwarded);

        Files.Thumb anyThumb = messageContent.getAnyThumb();

        if (content.hasImage()) {
            // The picture holder is only created when media exists; its own time container is
            // hidden in both media branches.
            final PictureMessageComponent.PictureContentHolder image = lazyHolder.actual();
            image.vRoot.setVisibility(View.VISIBLE);
            image.vTimeContainer.setVisibility(View.GONE);

            final PictureMessageComponent pictureComponent = new ChannelPictureMessageComponent(this);
            // The top flag is set for non-forwarded messages and the bottom flag when no text
            // follows the picture.
            pictureComponent.renderImage(item, image, content.getImage(), anyThumb, !forwarded, !textShown);
        } else if (content.hasVideo()) {
            final PictureMessageComponent.PictureContentHolder image = lazyHolder.actual();
            image.vRoot.setVisibility(View.VISIBLE);
            image.vTimeContainer.setVisibility(View.GONE);

            final PictureMessageComponent pictureComponent = new ChannelPictureMessageComponent(this);
            pictureComponent.renderVideo(item, image, content.getVideo(), anyThumb, !forwarded, !textShown);
        } else {
            // Without media the picture holder is hidden and the time and edited status go into
            // the text holder's time view.
            lazyHolder.hide();
            CommonMessageRenderingUtil.renderTimeAndEditedStatus(message, textMessageHolder.tvTime);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textMessageHolder.tvMessageText.getLayoutParams();
        // When media sits above the text, half a margin separates them; otherwise the text starts
        // flush.
        layoutParams.topMargin = (content.hasImage() || content.hasVideo()) ? textMessageHolder.halfMarginPx : 0;
        textMessageHolder.tvMessageText.setLayoutParams(layoutParams);

        setupTextClicks(item, textMessageHolder);

        return textShown;
    }
}
