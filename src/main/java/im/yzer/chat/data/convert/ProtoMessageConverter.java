/*
 * Converts chat messages, message references and message stats between server protobuf types and
 * local models. Inbound, fromProtoMessage assembles a Message through setters, and the MessageType
 * found for the proto's content case builds the content. Outbound, toProtoMessage writes the date,
 * random id, sender and reply reference. setProtoContent then puts the content's own proto object
 * into the matching content field. In both directions a MessageRef is the pair of date and random
 * id.
 */
package im.yzer.chat.data.convert;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Translates;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageStats;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.message.content.ProtoBasedMessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;

import java.util.List;

public class ProtoMessageConverter {

    public static MessageTranslation fromProtoTranslation(Translates.MessageTranslate translation) {
        return new MessageTranslation(translation.getLang(), translation.getTranslate());
    }

    public static Message fromProtoMessage(MessagesTypes.Message message, Peers.Peer peer) {
        return fromProtoMessage(message, ProtoPeerConverter.fromProtoPeer(peer));
    }

    /**
     * The peer is passed in separately because nothing here reads it from the proto message.
     */
    public static @NonNull Message fromProtoMessage(MessagesTypes.Message message, Peer peer) {
        Message androidMessage = new Message();
        androidMessage.setPeer(peer);
        androidMessage.setReference(fromProtoMessageToRef(message));
        androidMessage.setContent(fromProtoMessageContent(message));
        androidMessage.setSender(ProtoPeerConverter.fromProtoUserPeer(message.getSender()));
        androidMessage.setEdited(message.getEdited());

        // Protobuf returns a default ref rather than null when no reply is set, so this check is
        // what keeps replyTo unset for messages that are not replies.
        if (message.hasReplyTo()) {
            androidMessage.setReplyTo(fromProtoRefToRef(message.getReplyTo()));
        }
        
        return androidMessage;
    }

    /**
     * Returns null only for a null argument; a proto message always yields a ref, even when its
     * date and random id are unset defaults.
     */
    @Nullable
    public static MessageRef fromProtoMessageToRef(MessagesTypes.Message message) {
        return message == null ? null : new MessageRef(message.getDate(), message.getRandomId());
    }

    @Nullable
    public static MessageRef fromProtoRefToRef(MessagesTypes.MessageRef message) {
        return message == null ? null : new MessageRef(message.getDate(), message.getRandomId());
    }

    /**
     * Adding a content kind means extending MessageType for the inbound direction and the switch
     * in setProtoContent for the outbound one.
     */
    public static MessageContent fromProtoMessageContent(MessagesTypes.Message message) {
        return MessageType.findByProtoCase(message.getContentCase()).createByProtoMessage(message);
    }

    /**
     * The peer and the edited flag are not written here, and replyTo is set only when the model
     * has one.
     */
    public static MessagesTypes.Message toProtoMessage(Message message) {
        MessagesTypes.Message.Builder protoMessage = MessagesTypes.Message.newBuilder()
            .setDate(message.getReference().getDate())
            .setRandomId(message.getReference().getRid())
            .setSender(ProtoPeerConverter.toProtoUserPeer(message.getSender()));

        if (message.getReplyTo() != null) {
            protoMessage.setReplyTo(toProtoRef(message.getReplyTo()));
        }
        
        setProtoContent(protoMessage, message.getContent());
        
        return protoMessage.build();
    }

    /**
     * The content must implement ProtoBasedMessageContent, or the cast throws ClassCastException.
     * Its stored proto is then cast to the type that matches the content type. A content type
     * outside these seven cases leaves the builder's content unset.
     */
    private static void setProtoContent(MessagesTypes.Message.Builder messageBuilder, MessageContent content) {
        com.google.protobuf.Message protoMessage =  ((ProtoBasedMessageContent) content).getProtoMessage();

        switch (content.getMessageContentType()) {
            case SERVICE:
                messageBuilder.setService((MessagesTypes.ServiceMessage) protoMessage);
                break;

            case TEXT:
                messageBuilder.setText((MessagesTypes.TextMessage) protoMessage);
                break;

            case DOCUMENT:
                messageBuilder.setDocument((MessagesTypes.DocumentMessage) protoMessage);
                break;

            case STICKER:
                messageBuilder.setSticker((MessagesTypes.StickerMessage) protoMessage);
                break;

            case FORWARDED:
                messageBuilder.setForwarded((MessagesTypes.ForwardedMessage) protoMessage);
                break;

            case LOCATION:
                messageBuilder.setLocation((MessagesTypes.LocationMessage) protoMessage);
                break;

            case CONTACT:
                messageBuilder.setContact((MessagesTypes.ContactMessage) protoMessage);
                break;
        }
    }

    public static MessagesTypes.MessageRef toProtoRef(MessageRef messageRef) {
        return MessagesTypes.MessageRef.newBuilder()
            .setDate(messageRef.date)
            .setRandomId(messageRef.rid)
            .build();
    }

    public static List<MessagesTypes.MessageRef> toProtoRef(List<MessageRef> refs) {
        return Stream.of(refs).map(ProtoMessageConverter::toProtoRef).toList();
    }

    /**
     * Every element goes through fromProtoRefToRef, so a list of proto refs gives no null entries.
     */
    public static List<MessageRef> fromProtoRef(List<MessagesTypes.MessageRef> refs) {
        return Stream.of(refs).map(ProtoMessageConverter::fromProtoRefToRef).toList();
    }

    /**
     * Accepts any Iterable, such as a repeated proto field, and converts each element with the
     * single-item overload below.
     */
    public static List<MessageStats> fromProtoStats(Iterable<MessagesTypes.MessageStats> protoStats) {
        return Stream.of(protoStats).map(ProtoMessageConverter::fromProtoStats).toList();
    }

    /**
     * The message ref is never null here, because the proto getter returns a default instance when
     * the field is unset.
     */
    public static MessageStats fromProtoStats(MessagesTypes.MessageStats protoStats) {
        MessageStats stats = new MessageStats();
        stats.setMessageRef(fromProtoRefToRef(protoStats.getMessage()));
        stats.setReadCount(protoStats.getReadCount());
        stats.setForwardCount(protoStats.getForwardCount());
        stats.setLikesCount(protoStats.getLikesCount());
        stats.setLiked(protoStats.getLiked());
        return stats;
    }

}
