/*
 * Room entity for one chat message. Its composite primary key is date, rid and dialog peer, and
 * translation, stats, sender and reply reference are embedded beside it. The content object lives
 * only in memory and is persisted through the bytes and additional_content columns. setContent
 * keeps type and media type in step and clears both byte caches, so getBytes and
 * getAdditionalContent serialize again lazily. Restoring works the other way: type must be set
 * before setBytes parses, and content must exist before setAdditionalContent applies to it.
 * Equality, hashing and ORDER all go through the MessageRef, and getActualContent unwraps forwards
 * down to the innermost original content.
 */
package im.yzer.chat.data.model.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.TypeConverters;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Objects;
import com.google.protobuf.InvalidProtocolBufferException;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.MessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.MessageTranslation;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import timber.log.Timber;

/**
 * The unique index holds the primary key columns plus loadedSeparately, with the dialog peer
 * columns first.
 */
@Entity(
        indices = {
                @Index(
                        value = {"dialog_peer_type", "dialog_peer_id", "loadedSeparately", "date", "rid"},
                        name = "idx_message_dialog_select",
                        unique = true
                ),
        },
        primaryKeys = {"date", "rid", "dialog_peer_id", "dialog_peer_type"}
)
public class Message implements Cloneable {

    // Sorts by the embedded MessageRef using MessageRef.ORDER, so only date and rid (as that
    // comparator defines) decide the order, never the content.
    public static final Comparator<Message> ORDER =
            ComparatorCompat
                    .comparing(
                            Message::getReference,
                            MessageRef.ORDER
                    );

    // Stored as a column and included in the unique index; nothing in this class reads it beyond
    // the accessors.
    private boolean loadedSeparately;


    public boolean isLoadedSeparately() {
        return loadedSeparately;
    }

    public void setLoadedSeparately(boolean loadedSeparately) {
        this.loadedSeparately = loadedSeparately;
    }

    public <T extends MessageContent> T getActualContent() {
        return getActualContent(this);
    }

    public static <T extends MessageContent> T getActualContent(Message message) {
        return getActualContent(message.getContent());
    }

    // Recurses through each ForwardedMessageContent into its original message's content until it
    // reaches a non-forwarded content; a forward of a forward of a text gives the text content.
    // The cast is unchecked, so a wrong T fails with ClassCastException at the caller, and a null
    // content is returned as null.
    private static <T extends MessageContent> T getActualContent(MessageContent content) {
        //noinspection unchecked
        return content instanceof ForwardedMessageContent ? getActualContent(((ForwardedMessageContent) content).getOriginalMessage().getContent()) : (T) content;
    }

    @Nullable
    @Embedded
    private MessageTranslation translation;

    @Nullable
    public MessageTranslation getTranslation() {
        return translation;
    }

    public void setTranslation(@Nullable MessageTranslation translation) {
        this.translation = translation;
    }

    // Always replaces the translation, then reports whether it changed by Objects.equals; going
    // from null to a translation returns true, and null to null returns false.
    public boolean updateTranslation(@Nullable MessageTranslation newTranslation) {
        var oldTranslation = this.translation;
        setTranslation(newTranslation);
        return !Objects.equals(oldTranslation, newTranslation);
    }

    @Embedded
    @Nullable
    private MessageStats stats;

    @Nullable
    public MessageStats getStats() {
        return stats;
    }

    public void setStats(@Nullable MessageStats stats) {
        this.stats = stats;
    }

    // Embedded with the dialog_peer_ prefix, which yields the dialog_peer_id and dialog_peer_type
    // columns used in the key and index.
    @NonNull
    @Embedded(prefix = "dialog_peer_")
    private Peer peer;
    // Embedded without a prefix, so its date and rid fields become the date and rid key columns.
    @NonNull
    @Embedded
    private MessageRef reference;
    @Embedded(prefix = "sender_")
    private UserPeer sender;
    private boolean edited;


    @TypeConverters(MessageType.class)
    @Nullable
    private MessageType type;

    // Not stored by Room; it is rebuilt from bytes by setBytes, with type choosing the parser.
    @Ignore
    @Nullable
    private MessageContent content;

    @TypeConverters(MessageStatus.class)
    private MessageStatus status = MessageStatus.NORMAL;

    // Cache of the serialized content; null means getBytes must serialize content again.
    private byte[] bytes;
    @ColumnInfo(name = "additional_content")
    private byte[] additionalContent;

    @Embedded(prefix = "reply_to_")
    @Nullable
    private MessageRef replyTo;

    @TypeConverters(MessageMediaType.class)
    private MessageMediaType mediaType = MessageMediaType.NONE;

    public MessageRef getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(@Nullable MessageRef replyTo) {
        this.replyTo = replyTo;
    }

    // Asks the innermost content, so a forward counts exactly as its original would.
    @Ignore
    public boolean isCountableInDialog() {
        return getActualContent().isCountableInDialog();
    }

    @Nullable
    public UserPeer getSender() {
        return sender;
    }

    public void setSender(@Nullable UserPeer sender) {
        this.sender = sender;
    }

    @NonNull
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(@NonNull Peer peer) {
        this.peer = peer;
    }

    @Nullable
    public MessageType getType() {
        return type;
    }

    // Unlike getType, which is FORWARDED for a forward, this returns the type of the innermost
    // original content.
    @Nullable
    public MessageType getActualType() {
        return getActualContent().getMessageContentType();
    }

    // A forward shows the channel it came from if the proto carries one, otherwise the original
    // sender taken from the forwarded proto. A message in a channel dialog shows the channel
    // itself, and any other message shows its sender.
    @NonNull
    @Ignore
    public Peer getDisplayableSender() {
        //noinspection ConstantConditions
        if (type == MessageType.FORWARDED) {
            var forwardedMessageContent = (ForwardedMessageContent) getContent();

            if (forwardedMessageContent.getProtoMessage().hasChannel()) {
                return ProtoPeerConverter.fromProtoChannelPeer(forwardedMessageContent.getProtoMessage().getChannel()).asPeer();
            } else {
                return ProtoPeerConverter.fromProtoUserPeer(forwardedMessageContent.getProtoMessage().getForwardedMessage().getSender()).asPeer();
            }
        } else if (peer.getType() == Peers.PeerType.CHANNEL) {
            return peer;
        } else {
            //noinspection ConstantConditions
            return getSender().asPeer();
        }
    }

    @Deprecated
    public void setType(@Nullable MessageType type) {
        this.type = type;
    }

    @Nullable
    public MessageContent getContent() {
        return content;
    }

    // Derives type and media type from the content and drops both byte caches so stale serialized
    // data is not returned.
    public void setContent(@NonNull MessageContent content) {
        this.type = content.getMessageContentType();
        this.content = content;
        mediaType = MessageMediaType.findByMessageContent(content);
        bytes = null;
        additionalContent = null;
    }

    @NonNull
    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(@NonNull MessageStatus status) {
        this.status = status;
    }

    @NonNull
    @Deprecated
    public byte[] getBytes() {
        // Lazily serializes content and caches the result until setContent or setBytes replaces
        // it.
        if (bytes == null) {

            //noinspection ConstantConditions
            bytes = content.toByteArray();
        }

        return bytes;
    }

    @Deprecated
    public void setBytes(@NonNull byte[] bytes) {
        this.bytes = bytes;

        // Parsing uses the current type, so setType must run first; on a parse failure the error
        // is logged and content keeps its previous value.
        try {

            //noinspection ConstantConditions
            this.content = type.parseContent(bytes);
        } catch (InvalidProtocolBufferException e) {
            Timber.e(e, "Couldn't parse message content");
        }
    }

    @NonNull
    public MessageRef getReference() {
        return reference;
    }

    public void setReference(@NonNull MessageRef reference) {
        this.reference = reference;
    }

    @NonNull
    @Deprecated
    public byte[] getAdditionalContent() {
        // Lazily asks the content for its additional bytes and caches them.
        if (additionalContent == null) {

            additionalContent = content.getAdditionalContentBytes();
        }

        return additionalContent;
    }

    @Deprecated
    public void setAdditionalContent(byte[] additionalContent) {
        this.additionalContent = additionalContent;

        // Applies the bytes onto the current content, so the main bytes must already be parsed;
        // any exception, including a missing content, is only logged.
        try {

            content.applyAdditionalContent(additionalContent);
        } catch (Exception e) {
            Timber.e(e, "Couldn't parse additional content");
        }
    }

    @Ignore
    public long getDate() {
        return reference.getDate();
    }

    @Nullable
    public MessageMediaType getMediaType() {
        return mediaType;
    }

    @Deprecated
    public void setMediaType(@NonNull MessageMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "Message{ type=" + getType() + ", date=" + reference.date + ", rid=" + reference.rid + ", sender=" +
                sender +
                ", peer=" +
                peer +
                ", type=" +
                type +
                ", content=" +
                content +
                "}";
    }

    // Builds Dates from the millisecond dates and compares era, year and day of year in the
    // default time zone.
    public boolean isSameDay(Message other) {
        return DateUtils.isSameDay(new Date(reference.date), new Date(other.reference.date));
    }

    // Only the reference decides equality, so two instances with the same date and rid are equal
    // whatever their peer or content.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        var message = (Message) o;

        return reference.equals(message.reference);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }

    // Deleted messages never need translation; other messages start the check with no parent
    // translation.
    public boolean needsTranslationTo(@NonNull Langs.Language language) {
        return status != MessageStatus.DELETED && needsTranslationTo(language, null);
    }

    // A forward delegates to its original, passing its own translation as the parent, so a
    // translation stored on the wrapper also counts. For example, a forwarded text whose wrapper
    // is translated to English returns false for English but true for German unless the original
    // is itself in German. Only the direct parent is passed on, and only TEXT messages ever return
    // true.
    private boolean needsTranslationTo(
            @NonNull Langs.Language language,
            @Nullable MessageTranslation parentTranslation
    ) {
        //noinspection ConstantConditions
        if (getType() == MessageType.FORWARDED) {
            var forwardedMessageContent = (ForwardedMessageContent) getContent();

            if (forwardedMessageContent != null) {

                var originalMessage = forwardedMessageContent.getOriginalMessage();

                if (originalMessage != null) {
                    return originalMessage.needsTranslationTo(language, this.translation);
                }
            }

            return false;
        } else {
            var isTranslatedTo = parentTranslation != null && parentTranslation.language.equals(language);

            var notTranslatedToCurrentLanguage = this.translation == null || !this.translation.language.equals(language);

            return getType() == MessageType.TEXT && notTranslatedToCurrentLanguage && !isTranslatedTo;
        }
    }

    public boolean canBeSent() {
        //noinspection ConstantConditions
        return content.canBeSent();
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }


    // Checks only this message's own translation, not one stored on a forwarded original.
    public boolean isTranslatedTo(Langs.Language language) {
        var currentTranslation = this.getTranslation();

        return currentTranslation != null && currentTranslation.language.equals(language);
    }


    // True for a document whose ext case is AUDIO, looking through forwards to the original
    // content.
    public boolean isAudio() {
        return getActualType() == MessageType.DOCUMENT && //
                ((DocumentMessageContent) getActualContent()).getDocumentType() == MessagesTypes.DocumentMessage.ExtCase.AUDIO;
    }

    // super.clone copies every field, then the setters are re-run. setContent clears both byte
    // caches, so bytes is restored directly after it, and additionalContent goes through its
    // setter, which also re-applies it to the content object both messages share.
    @Override
    public Message clone() throws CloneNotSupportedException {

        var clone = (Message) super.clone();

        clone.setPeer(this.peer);
        clone.setReference(this.reference);
        clone.setContent(this.content);
        clone.setEdited(this.edited);
        clone.setSender(this.sender);
        clone.setReplyTo(this.replyTo);
        clone.setStatus(this.status);
        clone.bytes = this.bytes;
        clone.setTranslation(this.translation);
        clone.setAdditionalContent(this.additionalContent);

        return clone;
    }
}
