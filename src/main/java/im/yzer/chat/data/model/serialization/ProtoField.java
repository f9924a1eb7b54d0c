/*
 * Keeps a protobuf message together with a cached copy of its serialized bytes, so that it can be
 * stored as a blob. getBytes serializes lazily and caches the result, setBytes stores bytes and
 * parses them with the subclass's deserialize, and setData replaces the message and drops the
 * cache. Avatar supplies Files.Avatar::parseFrom through ParserProtoField.
 */
package im.yzer.chat.data.model.serialization;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.annimon.stream.Optional;
import com.google.protobuf.Message;

import im.yzer.chat.api.proto.Files;

import io.reactivex.functions.Function;

import timber.log.Timber;

public abstract class ProtoField<T extends Message> {
    @Nullable
    private T data;
    private byte[] bytes;

    @Deprecated
    public byte[] getBytes() {
        // The cached array stays in use until setData clears it; setBytes replaces it directly.
        if (bytes == null) bytes = data.toByteArray();
        return bytes;
    }

    @Deprecated
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        // On a parse failure the error is logged and data keeps its previous value, while bytes
        // already holds the new array.
        try {
            data = deserialize(bytes);
        } catch (Exception e) {
            Timber.e(e, "Couldn't deserialize data for " + getClass());
        }
    }

    @Nullable
    @Ignore
    public T getData() {
        return data;
    }

    @Ignore
    public void setData(T data) {
        this.data = data;
        bytes = null;
    }

    public T getMessage() {
        return data;
    }

    protected abstract T deserialize(byte[] bytes) throws Exception;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProtoField)) return false;

        ProtoField<?> that = (ProtoField<?>) o;

        // Equality and hashCode use only data, so a field with cached bytes equals one without,
        // and instances of different subclasses with equal messages compare equal.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    public static <T extends Message> T get(ProtoField<T> field) {
        // Null-safe accessor: a null field gives null instead of throwing.
        return Optional.ofNullable(field).map(ProtoField::getData).orElse(null);
    }

    public static class Avatar extends ParserProtoField<Files.Avatar> {
        public Avatar() {
            super(Files.Avatar::parseFrom);
        }

        public Avatar(Files.Avatar avatar) {
            this();
            setData(avatar);
        }
    }

    private static class ParserProtoField<T extends Message> extends ProtoField<T> {
        private final Function<byte[], T> parser;

        private ParserProtoField(Function<byte[], T> parser) {
            this.parser = parser;
        }

        @Override
        protected T deserialize(byte[] bytes) throws Exception {
            return parser.apply(bytes);
        }
    }
}
