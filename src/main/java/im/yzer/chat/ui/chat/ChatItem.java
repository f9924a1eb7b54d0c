package im.yzer.chat.ui.chat;

import com.annimon.stream.Objects;

import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public interface ChatItem {
    String TAG_HIGHLIGHT_ONCE_ON_DISPLAY = "TAG_HIGHLIGHT_ON_DISPLAY";

    enum Type {
        MESSAGE, DATE, UNREAD_SEPARATOR
    }

    long getId();

    Type getType();

    boolean hasSameContent(ChatItem item);

    void setTag(String key, Object object);

    <T> T getTag(String key, T def);

    <T> T getTag(String key);

    boolean isReplyable();

    /**
     * Fixed id and always-equal content. Any two separators count as the same unchanged item, so
     * they rebind only on a forced update.
     */
    class UnreadSeparatorItem extends TypedItem {
        public UnreadSeparatorItem() {
            super(Type.UNREAD_SEPARATOR);
        }

        @Override
        public long getId() {
            return Long.MAX_VALUE;
        }

        @Override
        public boolean hasSameContent(ChatItem item) {
            return true;
        }

        @Override
        public boolean isReplyable() {
            return false;
        }
    }

    class OutgoingMessageItem extends MessageItem {
        public final boolean read;

        public OutgoingMessageItem(final Message message, final boolean read, final ChatContext chatContext) {
            super(message, chatContext);
            this.read = read;
        }

        @Override
        public boolean hasSameContent(final ChatItem item) {
            // Adds the read flag to the comparison. An outgoing item never matches an incoming
            // one.
            return super.hasSameContent(item) && item instanceof OutgoingMessageItem && read == ((OutgoingMessageItem) item).read;
        }
    }

    class ChannelMessageItem extends MessageItem {
        public ChannelMessageItem(Message message, ChatContext chatContext) {
            super(message, chatContext);
        }

        @Override
        public boolean isReplyable() {
            return false;
        }
    }

    class MessageItem extends AbstractMessageItem {
        public MessageItem(Message message, ChatContext chatContext) {
            super(message, Type.MESSAGE, chatContext);
        }

        public boolean isSelected() {
            return chatContext.isSelected(message.getReference());
        }

        public boolean isEditable() {
            // Editability checks getType, while copy and forward check getActualType.
            return message.getType() == MessageType.TEXT;
        }

        public boolean isCopyable() {
            return message.getActualType() == MessageType.TEXT ||
                    message.getActualType() == MessageType.CONTACT;
        }

        public boolean isForwardable() {
            return message.getActualType() != MessageType.SERVICE;
        }

        @Override
        public boolean isReplyable() {
            return message.getType() != MessageType.SERVICE;
        }

        public boolean isCall() {
            return ServiceMessageContent.isCall(message);
        }

        public boolean isSelectable() {
            return message.getType() != MessageType.SERVICE;
        }

        @Override
        public boolean hasSameContent(ChatItem item) {
            // Selection state is part of content, so a changed selection must surface as a content
            // change.
            return super.hasSameContent(item) && item instanceof MessageItem && isSelected() == ((MessageItem) item).isSelected();
        }
    }

    abstract class AbstractMessageItem extends TypedItem {

        public final Message message;
        public final ChatContext chatContext;

        public AbstractMessageItem(Message message, Type type, final ChatContext chatContext) {
            super(type);
            this.message = message;
            this.chatContext = chatContext;
        }

        @Override
        public long getId() {
            // Id is date plus rid. For example, date 1000 and rid 7 give 1007.
            MessageRef ref = message.getReference();
            return ref.date + ref.rid;
        }

        @Override
        public boolean hasSameContent(ChatItem item) {
            if (!(item instanceof AbstractMessageItem)) {
                return false;
            }

            Message that = ((AbstractMessageItem) item).message;

            // Logs on every comparison, and DiffUtil calls this for each matched pair.
            Timber.d("Compare chat items. This (%d) translation %s, That (%d) %s",
                    System.identityHashCode(this.message), this.message.getTranslation(),
                    System.identityHashCode(that), that.getTranslation());

            // Any difference in status, stats, reply target, edit flag, translation or content
            // makes the row rebind.
            return this.message.getReference().equals(that.getReference()) &&
                    this.message.getStatus() == that.getStatus() &&
                    Objects.equals(this.message.getStats(), that.getStats()) &&
                    Objects.equals(this.message.getReplyTo(), that.getReplyTo()) &&
                    this.message.isEdited() == that.isEdited() &&
                    Objects.equals(this.message.getTranslation(), that.getTranslation()) &&
                    this.message.getContent().hasSameContent(that.getContent());
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" +
                    "message=" + message +
                    '}';
        }
    }

    class DateItem extends TypedItem {

        private final long timestamp;
        public final String date;

        public DateItem(long timestamp, String date) {
            super(Type.DATE);
            this.timestamp = timestamp;
            this.date = date;
        }

        @Override
        public String toString() {
            return "DateItem{" +
                    "date='" + date + '\'' +
                    '}';
        }

        @Override
        public long getId() {
            // Two date headers match only by timestamp. The display string is not compared.
            return timestamp;
        }

        @Override
        public boolean hasSameContent(ChatItem item) {
            return item instanceof DateItem && this.timestamp == ((DateItem) item).timestamp;
        }

        @Override
        public boolean isReplyable() {
            return false;
        }
    }

    abstract class TypedItem implements ChatItem {
        /**
         * ConcurrentHashMap rejects null keys and values, so setTag with null throws
         * NullPointerException.
         */
        protected final Map<String, Object> tags = new ConcurrentHashMap<>();

        public final Type type;

        public TypedItem(Type type) {
            this.type = type;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public void setTag(String key, Object object) {
            tags.put(key, object);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getTag(String key) {
            // Unchecked cast. A wrong T fails with ClassCastException where the caller uses the
            // value, not here.
            return (T) tags.get(key);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getTag(String key, T defaultValue) {
            Object value = getTag(key);
            // The default is returned only for an absent key, since null can never be stored.
            return value == null ? defaultValue : (T) value;
        }
    }

    interface ChatContext {
        UserPeer getMyPeer();

        TranslateSettings getTranslateSettings();

        Observable<Message> getCurrentChatMessageOnMainThread(MessageRef reference);

        boolean isSelected(MessageRef messageRef);
    }
}
