/*
 * Text message content that holds markdown text and mentioned peers, optionally with an image and
 * thumbnail or with a video, all in one protobuf text message. Its convenience constructors
 * convert domain peers and file locations into proto form. The local-data base adds client-side
 * thumbnail and upload state, which getAnyThumb falls back to.
 */
package im.yzer.chat.data.model.message.content;

import androidx.annotation.Nullable;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.files.ImageLocation;
import im.yzer.chat.data.model.files.VideoLocation;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.peer.Peer;

import java.util.List;

public class TextMessageContent extends LocalDataMessageContent<MessagesTypes.TextMessage> {
    public TextMessageContent(final MessagesTypes.TextMessage protoMessage) {
        super(MessageType.TEXT, protoMessage);
    }

    public TextMessageContent(final String text, final List<Peer> mentions) {
        // Mentions are converted as a list and appended; an empty list leaves the proto with no
        // mentions.
        this(MessagesTypes.TextMessage.newBuilder()
                .setMarkdown(text)
                .addAllMentions(ProtoPeerConverter.toProtoPeerList(mentions))
                .build());
    }

    public TextMessageContent(final String text,
                              final ImageLocation image,
                              final Files.Thumb thumb,
                              final List<Peer> mentions) {
        // Image and thumb are set together here, so getAnyThumb returns this thumb rather than a
        // local one.
        this(MessagesTypes.TextMessage.newBuilder()
                .setMarkdown(text)
                .setImage(ProtoFileConverters.toProtoImageLocation(image))
                .setThumb(thumb)
                .addAllMentions(ProtoPeerConverter.toProtoPeerList(mentions))
                .build());
    }

    public TextMessageContent(final String text, final ImageLocation image, final List<Peer> mentions) {
        // No thumb is set here, so getAnyThumb falls back to the thumb in the local data.
        this(MessagesTypes.TextMessage.newBuilder()
                .setMarkdown(text)
                .setImage(ProtoFileConverters.toProtoImageLocation(image))
                .addAllMentions(ProtoPeerConverter.toProtoPeerList(mentions))
                .build());
    }

    public TextMessageContent(final String text, final VideoLocation video, final List<Peer> mentions) {
        // Sets only a video and no thumb, so any preview comes from local data through
        // getAnyThumb.
        this(MessagesTypes.TextMessage.newBuilder()
                .setMarkdown(text)
                .setVideo(ProtoFileConverters.toProtoVideoLocation(video))
                .addAllMentions(ProtoPeerConverter.toProtoPeerList(mentions))
                .build());
    }

    @Nullable
    public Files.Thumb getAnyThumb() {
        // Prefers the thumb embedded in the proto and falls back to the local one, which is null
        // when no local data exists.
        return protoMessage.hasThumb() ? protoMessage.getThumb() : getLocalThumb();
    }
}
