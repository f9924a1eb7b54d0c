/*
 * Picks the one-line preview text shown under a channel row, based on that channel's display
 * message. renderContent looks up the message type in a map built by the instance initializer and
 * calls the matching handler. Types not in the map get an "unknown" label, and a null display
 * message leaves the view untouched. Every handler writes only into holder.tvMessageContentText.
 * Some handlers also set its color, while others change only the text.
 */
package im.yzer.chat.ui.main.channels;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.channel.ChannelExt;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageStatus;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.ui.chat.renderers.ServiceMessageTextHelper;
import im.yzer.chat.ui.main.channels.ChannelRenderer.ViewHolder;
import im.yzer.chat.ui.util.ViewUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class ChannelContentRenderer {

    /**
     * Used only by the service-message handler.
     */
    private final ServiceMessageTextHelper serviceMessageTextHelper = new ServiceMessageTextHelper();
    /**
     * Held with a raw value type so any entry can be called with the same holder and ext. It is an
     * instance field because most entries are method references bound to this instance.
     */
    private final Map<MessageType, DialogContentRenderer> RENDERER_BY_TYPE;

    {
        // An instance initializer runs before any constructor body, so the map is ready before
        // renderContent can be called on the new object.
        final HashMap<MessageType, DialogContentRenderer> map = new HashMap<>();

        map.put(MessageType.TEXT, (DialogContentRenderer<TextMessageContent>) this::renderTextContent);
        // The document handler is static and lives in a nested class, so it needs no reference to
        // this instance.
        map.put(MessageType.DOCUMENT, (DialogContentRenderer<DocumentMessageContent>) DocumentContentRenderer::renderDocumentContent);
        map.put(MessageType.SERVICE, (DialogContentRenderer<ServiceMessageContent>) this::renderServiceContent);
        map.put(MessageType.STICKER, (DialogContentRenderer<MessageContent>) this::renderStickerContent);
        map.put(MessageType.FORWARDED, (DialogContentRenderer<MessageContent>) this::renderForwardedContent);
        map.put(MessageType.LOCATION, (DialogContentRenderer<MessageContent>) this::renderLocationContent);
        map.put(MessageType.CONTACT, (DialogContentRenderer<MessageContent>) this::renderContactContent);

        // The read-only wrapper keeps the lookup table fixed once initialization ends.
        RENDERER_BY_TYPE = Collections.unmodifiableMap(map);
    }

    /**
     * T is never used in the method signature, so nothing checks it; each handler casts the
     * message content itself.
     */
    private interface DialogContentRenderer<T extends MessageContent> {
        void renderContent(ViewHolder holder, ChannelExt ext);
    }

    /**
     * Renders the raw markdown source of the text content in hint color. A draft is shown as the
     * red draft label, a space, then the markdown, for example "Draft Hello".
     */
    private void renderTextContent(ViewHolder holder, ChannelExt ext) {
        final Message message = ext.getDisplayMessage();
        final TextMessageContent messageContent = (TextMessageContent) message.getContent();
        // This branch sets colors through spans rather than ViewUtil.setTextColor, so each part
        // keeps its own color.
        if (message.getStatus() == MessageStatus.DRAFT) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            SpannableString draft = new SpannableString(holder.getString(R.string.dialog_list_label_draft));
            // EXCLUSIVE_EXCLUSIVE keeps each span from growing over text appended next to it,
            // which keeps the two colors apart after the builder joins them.
            draft.setSpan(new ForegroundColorSpan(holder.getColor(R.color.textColorRedError)), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString contentText = new SpannableString(messageContent.getProtoMessage().getMarkdown());
            contentText.setSpan(new ForegroundColorSpan(holder.getColor(R.color.textColorHint)), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Label first, then the separator, then the content, so the red part always leads.
            stringBuilder.append(draft).append(' ').append(contentText);

            // SPANNABLE keeps the color spans when the TextView stores the text.
            holder.tvMessageContentText.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        } else {
            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.textColorHint);
            holder.tvMessageContentText.setText(messageContent.getProtoMessage().getMarkdown());
        }
    }

    private void renderServiceContent(ViewHolder holder, ChannelExt ext) {
        final Message message = ext.getDisplayMessage();
        final ServiceMessageContent messageContent = (ServiceMessageContent) message.getContent();
        final MessagesTypes.ServiceMessage serviceMessage = messageContent.getProtoMessage();

        // The helper receives the dialog's peer and the display message's sender id, so the
        // display message must carry a sender.
        serviceMessageTextHelper.bindText(holder, holder.tvMessageContentText,
                ext.getDialog().getPeer(), ext.getDisplayMessage().getSender().getId(), serviceMessage);
    }

    private void renderStickerContent(ViewHolder holder, ChannelExt ext) {
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_sticker);
    }

    /**
     * Works from getActualContent rather than getContent. A document yields a video, GIF, photo or
     * webpage label, a text shows its markdown, and any other content gets the webpage label.
     * Document kinds other than VIDEO and PHOTO, audio included, fall to the webpage label here.
     */
    private void renderForwardedContent(ViewHolder holder, ChannelExt ext) {
        if (ext.getDisplayMessage().getActualContent() instanceof DocumentMessageContent) {
            final DocumentMessageContent messageContent = (DocumentMessageContent) ext.getDisplayMessage().getActualContent();

            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent);
            switch (messageContent.getProtoMessage().getExtCase()) {
                case VIDEO:
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_video);
                    break;
                case PHOTO:
                    // A PHOTO whose mimetype is GIF is labelled as a GIF rather than a photo.
                    if (messageContent.getProtoMessage().getMimetype() == Files.Mimetype.GIF) {
                        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_gif);
                    } else {
                        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_photo);
                    }
                    break;
                default:
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_webpage);
            }
        } else if (ext.getDisplayMessage().getActualContent() instanceof TextMessageContent) {
            final TextMessageContent messageContent = (TextMessageContent) ext.getDisplayMessage().getActualContent();

            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.textColorHint);
            holder.tvMessageContentText.setText(messageContent.getProtoMessage().getMarkdown());
        } else {
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_webpage);
        }
    }

    private void renderLocationContent(ViewHolder holder, ChannelExt ext) {
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_location);
    }

    private void renderContactContent(ViewHolder holder, ChannelExt ext) {
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_contact);
    }

    private void renderUnknownContent(ViewHolder holder, ChannelExt ext) {
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_unknown);
    }

    /**
     * The unchecked warning comes from calling through the raw DialogContentRenderer values of the
     * map.
     */
    @SuppressWarnings("unchecked")
    public void renderContent(ViewHolder holder, ChannelExt ext) {
        final Message message = ext.getDisplayMessage();

        // With no display message the method returns before any handler runs, so the text view
        // keeps whatever it already showed.
        if (message == null) {
            return;
        }

        MessageType messageType = message.getType();
        // Only the seven types registered in the initializer have handlers; every other type goes
        // to renderUnknownContent.
        if (RENDERER_BY_TYPE.containsKey(messageType)) {
            RENDERER_BY_TYPE.get(messageType).renderContent(holder, ext);
        } else {
            renderUnknownContent(holder, ext);
        }
    }

    /**
     * Renders document previews through static methods keyed by the document's ExtCase.
     */
    private static class DocumentContentRenderer {

        private static void renderDocumentContent(ViewHolder holder, ChannelExt ext) {
            final Message message = ext.getDisplayMessage();
            final DocumentMessageContent messageContent = (DocumentMessageContent) message.getContent();

            // The case is taken from getContent, but the GIF test below reads getActualContent.
            // That cast requires the actual content to be a DocumentMessageContent as well.
            final MessagesTypes.DocumentMessage.ExtCase type = messageContent.getProtoMessage().getExtCase();

            // Set once before the switch, so the PHOTO and EXT_NOT_SET branches are accent-colored
            // too; the video and audio helpers set the same color again.
            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent);

            DocumentMessageContent documentMessageContent = (DocumentMessageContent) ext.getDisplayMessage().getActualContent();

            // The switch has no default, so an ExtCase other than these four writes no text.
            switch (type) {
                case VIDEO:
                    renderVideoContent(holder, ext, messageContent.getProtoMessage().getVideo());
                    break;
                case PHOTO:
                    if (documentMessageContent.getProtoMessage().getMimetype() == Files.Mimetype.GIF) {
                        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_gif);
                    } else {
                        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_photo);
                    }
                    break;
                case AUDIO:
                    renderAudioContent(holder, ext, messageContent.getProtoMessage().getAudio());
                    break;
                case EXT_NOT_SET:
                    renderUnknownContent(holder, ext, messageContent.getProtoMessage());
            }
        }

        /**
         * Shows the generic document label whatever the document holds; the extra parameters are
         * not read.
         */
        private static void renderUnknownContent(ViewHolder holder, ChannelExt ext, MessagesTypes.DocumentMessage documentMessage) {
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_document);
        }


        private static void renderVideoContent(ViewHolder holder, ChannelExt ext, MessagesTypes.DocumentVideo video) {
            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent);
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_video);
        }

        private static void renderAudioContent(ViewHolder holder, ChannelExt ext, MessagesTypes.DocumentAudio audio) {
            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent);
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_audio);
        }

    }
}
