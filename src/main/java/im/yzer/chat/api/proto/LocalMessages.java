/*
 * Defines five protocol buffer message classes and the runtime description they share. Four of
 * them (LocalAudio, LocalDocument, LocalVideo, LocalPicture) each carry one required uri string.
 * LocalMessageData carries a required uploaded flag, at most one of those four as the content
 * oneof, and an optional Files.Thumb. Each message class pairs an immutable message with a mutable
 * Builder. The message is read from the wire by a private constructor that its static PARSER
 * wraps, and the Builder's buildPartial copies presence bits and values into a fresh message. The
 * outer static block builds the file descriptor from serialized data plus the Files descriptor,
 * then fills the per-message descriptor and accessor-table fields that every getDescriptor and
 * reflection call reads.
 */
package im.yzer.chat.api.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LocalMessages {

    /**
     * Read-only view implemented by both LocalMessageData and its Builder, so callers can inspect
     * either one without building. The has methods report presence, while the plain getters fall
     * back to false or to a default instance when a field is absent.
     */
    public interface LocalMessageDataOrBuilder extends
        MessageOrBuilder {

        /**
         * getUploaded returns false both when the flag was set to false and when it was never set,
         * so a caller that needs to tell those apart must ask hasUploaded first.
         */
        boolean hasUploaded();

        boolean getUploaded();

        /**
         * All four content has-methods read the single content case in both implementations, so at
         * most one of them is true at a time. The matching getter returns that type's default
         * instance whenever another member or none is selected.
         */
        boolean hasLocalPicture();

        LocalPicture getLocalPicture();

        LocalPictureOrBuilder getLocalPictureOrBuilder();

        boolean hasLocalVideo();

        LocalVideo getLocalVideo();

        LocalVideoOrBuilder getLocalVideoOrBuilder();

        boolean hasLocalAudio();

        LocalAudio getLocalAudio();

        LocalAudioOrBuilder getLocalAudioOrBuilder();

        boolean hasLocalDocument();

        LocalDocument getLocalDocument();

        LocalDocumentOrBuilder getLocalDocumentOrBuilder();

        /**
         * Thumb presence is tracked by its own bit, apart from the content oneof, so a thumb can
         * accompany any content member or none at all.
         */
        boolean hasThumb();

        Files.Thumb getThumb();

        Files.ThumbOrBuilder getThumbOrBuilder();

        /**
         * Maps the stored case number to the enum. The implementations only ever store 0, 10, 11,
         * 12 or 13, so this yields CONTENT_NOT_SET or one of the four members, never null.
         */
        LocalMessageData.ContentCase getContentCase();
    }

    /**
     * Message with a single required string field, uri, numbered 1. An instance counts as
     * initialized once uri is present, even if it is the empty string, because the check reads the
     * presence bit rather than the text.
     */
    public static final class LocalAudio extends GeneratedMessageV3 implements LocalAudioOrBuilder {

        /**
         * Shared empty instance created in the static block below. toBuilder, mergeFrom and the
         * LocalMessageData getters compare against it or return it by identity, so it must never
         * be altered.
         */
        private static final LocalAudio DEFAULT_INSTANCE;

        /**
         * Marked deprecated, yet parser() and getParserForType() return this same object. Its
         * parseFrom methods reject a result lacking uri, while parsePartialFrom returns whatever
         * was read.
         */
        @Deprecated
        public static final Parser<LocalAudio> PARSER;

        private static final long serialVersionUID = 0L;

        public static final int URI_FIELD_NUMBER = 1;

        /**
         * The parseFrom overloads for ByteString, byte[] and ByteBuffer go straight to PARSER.
         * They throw InvalidProtocolBufferException both for malformed bytes and for a complete
         * parse that still lacks the required uri.
         */
        public static LocalAudio parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalAudio parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalAudio parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalAudio parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The stream overloads pass through parseWithIOException, which unwraps a parse failure
         * caused by an I/O error so callers see the original IOException rather than a wrapped
         * one.
         */
        public static LocalAudio parseFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalAudio parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalAudio parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalAudio parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalAudio parseFrom(CodedInputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalAudio parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length first and then exactly that many bytes, so several LocalAudio
         * records can be stored back to back in one stream. It returns null when the stream is
         * already at its end before the length.
         */
        public static LocalAudio parseDelimitedFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LocalAudio parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalAudio getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Goes through toBuilder on the default instance, which takes the short path of a fresh
         * empty Builder instead of merging an empty message.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from an empty builder and merges the prototype in, so the result carries the
         * prototype's uri, when present, and its unknown fields.
         */
        public static Builder newBuilder(LocalAudio prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<LocalAudio> parser() {
            return PARSER;
        }

        /**
         * Reads a static field of the outer class. Touching it triggers the outer class's static
         * initializer, which must complete before the value is non-null.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return LocalMessages.internal_static_common_LocalAudio_descriptor;
        }

        static {
            // The default instance comes from the no-argument constructor: uri_ empty, no presence
            // bit, empty unknown fields. The parser's only job is to invoke the private stream
            // constructor.
            DEFAULT_INSTANCE = new LocalAudio();
            PARSER = new AbstractParser<LocalAudio>() {
                public LocalMessages.LocalAudio parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new LocalMessages.LocalAudio(input, extensionRegistry);
                }
            };
        }

        /**
         * Holds either a String or a ByteString. getUri and getUriBytes convert between the two on
         * demand and store the converted form back here; volatile makes that replacement visible
         * to other threads reading the same message.
         */
        private volatile Object uri_;

        /**
         * Bit 0 (value 1) records whether uri was present on the wire or in the builder. The text
         * alone cannot show presence, since an absent uri also reads as empty.
         */
        private int bitField0_;

        /**
         * Caches the result of isInitialized: -1 means not yet checked, 0 means uri is missing, 1
         * means complete. Messages are immutable, so the answer never changes after the first
         * call.
         */
        private byte memoizedIsInitialized = (byte) -1;

        /**
         * Used only by Builder.buildPartial, which assigns uri_ and bitField0_ right after. The
         * superclass constructor takes over the builder's unknown fields.
         */
        private LocalAudio(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private LocalAudio() {
            uri_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Reads tags until end of input, an end-group tag or an error. A uri that appears twice
         * keeps the last occurrence, and every unrecognized field is kept in the unknown-field set
         * so writeTo can emit it again.
         */
        private LocalAudio(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            // A null registry is refused here, before any bytes are consumed, rather than failing
            // later inside parseUnknownField.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at end of input. Any other value is the field number
                    // shifted left by three bits, plus the wire type in the low three bits.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is (1 << 3) | 2: field 1 with the length-delimited wire type. The
                        // raw bytes are stored without UTF-8 validation, and getUri decodes them
                        // when first asked.
                        case 10:
                            ByteString bs = input.readBytes();
                            bitField0_ |= 1;
                            uri_ = bs;
                            break;
                        default:
                            // parseUnknownField returns false on an end-group tag, which ends this
                            // message. Otherwise it copies the field into the unknown set, and the
                            // loop continues.
                            if (!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled message is attached to the exception, which lets
                // Builder.mergeFrom merge whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is wrapped as InvalidProtocolBufferException, so the
                // constructor exposes a single checked exception type.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so the unfinished message attached above
                // also carries the unknown fields read so far.
                unknownFields = unknownFieldSetBuilder.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Binds the reflection table to this class and its Builder on first use. The table itself
         * was created in the outer static block with the single accessor name Uri, which maps to
         * getUri, hasUri and setUri.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LocalMessages.internal_static_common_LocalAudio_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LocalMessages.LocalAudio.class, Builder.class);
        }

        public boolean hasUri() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Decodes stored bytes on the first call and caches the String only when the bytes are
         * valid UTF-8. Invalid bytes are decoded again, with replacement characters, on every
         * call, while getUriBytes still returns the original bytes unchanged.
         */
        public String getUri() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                uri_ = s;
            }
            return s;
        }

        /**
         * Encodes a stored String as UTF-8 once and caches the ByteString in its place. Example:
         * uri "a.ogg" becomes a 5-byte ByteString, and a later getUri decodes and caches the
         * String again.
         */
        public ByteString getUriBytes() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                uri_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Only the presence of uri matters here. The result is memoized in both directions, so
         * repeated validation of a large tree of nested messages costs one check per instance.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!(hasUri())) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes uri as field 1 only when bit 0 is set, then the preserved unknown fields. A parse
         * followed by writeTo therefore keeps data this class does not understand; writeString
         * accepts either stored form of uri_.
         */
        public void writeTo(CodedOutputStream output)
            throws IOException {
            if ((bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, uri_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Cached in memoizedSize, where -1 means not yet computed. Example: uri "a/b" costs one
         * tag byte (10), one length byte (3) and three data bytes, giving 5 when there are no
         * unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += GeneratedMessageV3.computeStringSize(1, uri_);
            }

            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Equal when both agree on uri presence, on the uri text when present, and on unknown
         * fields. An argument of another type falls back to the superclass's descriptor-based
         * comparison.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LocalMessages.LocalAudio)) {
                return super.equals(obj);
            }
            LocalMessages.LocalAudio other = (LocalMessages.LocalAudio) obj;

            boolean result = hasUri() == other.hasUri();
            if (hasUri()) {
                result = (result) && (getUri().equals(other.getUri()));
            }
            result = (result) && (unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * Starts at 41 and mixes in the descriptor, then the field number and uri hash only when
         * uri is set, then the unknown fields. memoizedHashCode uses 0 as the not-yet-computed
         * marker. The inputs match those used by equals, so equal messages hash alike.
         */
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasUri()) {
                hash = 37 * hash + URI_FIELD_NUMBER;
                hash = 53 * hash + getUri().hashCode();
            }
            hash = 29 * hash + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public LocalAudio.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * The default instance gets a plain new Builder. Any other instance is copied through
         * mergeFrom, which carries over uri, its presence bit and unknown fields.
         */
        public LocalAudio.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LocalAudio.Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Creates a Builder tied to a parent builder, so that edits made through it can notify the
         * parent via onChanged. This is the hook used when LocalAudio is edited as a nested field.
         */
        protected LocalAudio.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LocalAudio.Builder builder = new Builder(parent);
            return builder;
        }

        public LocalAudio getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<LocalAudio> getParserForType() {
            return PARSER;
        }

        /**
         * Mutable counterpart of LocalAudio with its own uri_ and presence bit. build refuses to
         * produce a message without uri, while buildPartial produces one anyway.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<LocalAudio.Builder>
            implements LocalMessages.LocalAudioOrBuilder {

            private int bitField0_;

            /**
             * Starts as the empty String. It may instead hold a ByteString after setUriBytes,
             * after a merge from a parsed message, or after getUriBytes.
             */
            private Object uri_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LocalMessages.internal_static_common_LocalAudio_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LocalMessages.internal_static_common_LocalAudio_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    LocalMessages.LocalAudio.class, LocalMessages.LocalAudio.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            /**
             * -2 is ~1, so only bit 0 is cleared and uri returns to empty. The superclass call
             * discards the builder's unknown fields.
             */
            public LocalAudio.Builder clear() {
                super.clear();
                uri_ = "";
                bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LocalMessages.internal_static_common_LocalAudio_descriptor;
            }

            public LocalAudio getDefaultInstanceForType() {
                return LocalMessages.LocalAudio.getDefaultInstance();
            }

            /**
             * Builds first so the UninitializedMessageException can describe the incomplete
             * message. A builder whose uri was never set always ends here with that exception.
             */
            public LocalAudio build() {
                LocalAudio result = buildPartial();
                if ((!(result.isInitialized()))) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the presence bit and uri_ as stored, String or ByteString, into a new
             * message; both types are immutable, so sharing the reference is fine. onBuilt lets
             * the builder report later edits to a parent again.
             */
            public LocalAudio buildPartial() {
                LocalAudio result = new LocalAudio(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.uri_ = uri_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public LocalAudio.Builder clone() {
                return ((LocalAudio.Builder) super.clone());
            }

            public LocalAudio.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalAudio.Builder) super.setField(field, value));
            }

            public LocalAudio.Builder clearField(Descriptors.FieldDescriptor field) {
                return ((LocalAudio.Builder) super.clearField(field));
            }

            public LocalAudio.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return ((LocalAudio.Builder) super.clearOneof(oneof));
            }

            public LocalAudio.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
                return ((LocalAudio.Builder) super.setRepeatedField(field, index, value));
            }

            public LocalAudio.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalAudio.Builder) super.addRepeatedField(field, value));
            }

            /**
             * A LocalAudio takes the typed merge below. Any other Message is merged field by field
             * through descriptors by the superclass, which requires matching field definitions.
             */
            public LocalAudio.Builder mergeFrom(Message other) {
                if ((other instanceof LocalMessages.LocalAudio)) {
                    return mergeFrom((LocalMessages.LocalAudio) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Merging the default instance changes nothing. Otherwise a uri set in other replaces
             * this builder's uri, and unknown fields are combined. Example: builder uri "a", other
             * uri "b" gives "b"; an other without uri leaves "a" in place.
             */
            public LocalAudio.Builder mergeFrom(LocalAudio other) {
                if (other == LocalMessages.LocalAudio.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUri()) {
                    bitField0_ |= 1;
                    uri_ = other.uri_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * Same rule as the message's check, but uncached, because builder state can change
             * between calls.
             */
            public final boolean isInitialized() {
                if (!(hasUri())) {
                    return false;
                }
                return true;
            }

            /**
             * Parses a whole LocalAudio from the stream and merges it in. On a parse error the
             * finally block still merges the unfinished message from the exception before the
             * underlying error is rethrown, so fields read before the failure stay in this
             * builder.
             */
            public LocalAudio.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                LocalMessages.LocalAudio parsedMessage = null;
                try {
                    parsedMessage = (LocalMessages.LocalAudio) LocalAudio.PARSER.parsePartialFrom(
                        input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalMessages.LocalAudio) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasUri() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * Same lazy decoding as the message's getUri, with the instanceof test inverted. A
             * ByteString holding invalid UTF-8 is left as it is and decoded again on each call.
             */
            public String getUri() {
                Object ref = uri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        uri_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            public ByteString getUriBytes() {
                Object ref = uri_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    uri_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * A null argument throws NullPointerException before any state changes. An empty
             * string is accepted and still sets the presence bit, which is enough for build to
             * succeed.
             */
            public LocalAudio.Builder setUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            /**
             * Drops the presence bit and resets the text to the default instance's uri, which is
             * the empty string.
             */
            public LocalAudio.Builder clearUri() {
                bitField0_ &= -2;
                uri_ = LocalMessages.LocalAudio.getDefaultInstance().getUri();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without validation. If they are not valid UTF-8, getUri returns a
             * string with replacement characters, while serialization writes the original bytes.
             */
            public LocalAudio.Builder setUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            /**
             * Replaces, rather than merges, every unknown field the builder holds; the cast
             * narrows the superclass return type for call chaining.
             */
            public final LocalAudio.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalAudio.Builder) super.setUnknownFields(unknownFields));
            }

            public final LocalAudio.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalAudio.Builder) super.mergeUnknownFields(unknownFields));
            }
        }
    }

    /**
     * Same wire shape as LocalAudio: one required uri string, field number 1, tag 10. The two
     * classes share no code, so a change to parsing, presence or validation in one has to be made
     * in the other separately.
     */
    public static final class LocalDocument extends GeneratedMessageV3 implements LocalDocumentOrBuilder {

        /**
         * Returned by LocalMessageData.getLocalDocument whenever the document member is not
         * selected, so callers can read it without a null check.
         */
        private static final LocalDocument DEFAULT_INSTANCE;

        @Deprecated
        public static final Parser<LocalDocument> PARSER;

        private static final long serialVersionUID = 0L;

        public static final int URI_FIELD_NUMBER = 1;

        /**
         * Example: the bytes 10, 3 followed by the UTF-8 of "doc" parse to a LocalDocument whose
         * hasUri is true. An empty array parses to a message without uri, which this method
         * rejects as uninitialized.
         */
        public static LocalDocument parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalDocument parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalDocument parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalDocument parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalDocument parseFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalDocument parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads from the buffer's current position up to its limit.
         */
        public static LocalDocument parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalDocument parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads until the stream is exhausted, so the stream must hold only this message unless a
         * length limit has been pushed on it first.
         */
        public static LocalDocument parseFrom(CodedInputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalDocument parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalDocument parseDelimitedFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * Delimited form with a registry. The registry is passed through to parseUnknownField,
         * which is the only place it is consulted in the constructor.
         */
        public static LocalDocument parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalDocument getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LocalDocument prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<LocalDocument> parser() {
            return PARSER;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LocalMessages.internal_static_common_LocalDocument_descriptor;
        }

        static {
            DEFAULT_INSTANCE = new LocalDocument();
            PARSER = new AbstractParser<LocalDocument>() {
                public LocalMessages.LocalDocument parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new LocalMessages.LocalDocument(input, extensionRegistry);
                }
            };
        }

        /**
         * Shared between String and ByteString forms in the same way as in the other uri messages.
         * Readers on other threads see a replacement made by getUri or getUriBytes because the
         * field is volatile.
         */
        private volatile Object uri_;

        private int bitField0_;

        private byte memoizedIsInitialized = (byte) -1;

        private LocalDocument(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private LocalDocument() {
            uri_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Repeated uri fields overwrite one another. Example: the bytes 10, 1, 'a', 10, 1, 'b'
         * leave uri "b" with bit 0 set.
         */
        private LocalDocument(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            // This local builder shadows the inherited unknownFields field inside the constructor,
            // until the finally block stores the built set into this.unknownFields.
            UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            ByteString bs = input.readBytes();
                            bitField0_ |= 1;
                            uri_ = bs;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // The explicit this is needed because the local builder above has the same name as
                // the field.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LocalMessages.internal_static_common_LocalDocument_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LocalMessages.LocalDocument.class, Builder.class);
        }

        public boolean hasUri() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * A String stored by the constructor's path is never the case here, since parsing stores
         * bytes. The first call decodes them, and the String is cached only for valid UTF-8.
         */
        public String getUri() {
            Object ref = this.uri_;
            if ((ref instanceof String)) {
                return ((String) ref);
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.uri_ = s;
            }
            return s;
        }

        public ByteString getUriBytes() {
            Object ref = this.uri_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uri_ = b;
                return b;
            }
            return ((ByteString) ref);
        }

        /**
         * A document whose uri was set to "" passes, while one whose uri was never set fails; the
         * cached byte records which.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!(hasUri())) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, this.uri_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Example: an empty uri that is still present costs 2 bytes, one tag byte and one length
         * byte of 0, whereas an absent uri costs nothing.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 1) == 1) {
                size += GeneratedMessageV3.computeStringSize(1, this.uri_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * Compares decoded text, so a uri held as bytes equals the same uri held as a String in
         * the other instance.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LocalMessages.LocalDocument)) {
                return super.equals(obj);
            }
            LocalMessages.LocalDocument other = (LocalMessages.LocalDocument) obj;

            boolean result = hasUri() == other.hasUri();
            if (hasUri()) {
                result = (result) && (getUri().equals(other.getUri()));
            }
            result = (result) && (this.unknownFields.equals(other.unknownFields));
            return result;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasUri()) {
                hash = 37 * hash + URI_FIELD_NUMBER;
                hash = 53 * hash + getUri().hashCode();
            }
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public LocalDocument.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Parenthesised form of the same choice made by the other messages: an empty builder for
         * the default instance, otherwise a copy made through mergeFrom.
         */
        public LocalDocument.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE ? new LocalDocument.Builder() : new Builder().mergeFrom(this));
        }

        protected LocalDocument.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LocalDocument.Builder builder = new Builder(parent);
            return builder;
        }

        public LocalDocument getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<LocalDocument> getParserForType() {
            return PARSER;
        }

        /**
         * Builder for LocalDocument with the same single-field state and presence bit as the
         * message.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<LocalDocument.Builder>
            implements LocalMessages.LocalDocumentOrBuilder {

            private int bitField0_;

            private Object uri_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LocalMessages.internal_static_common_LocalDocument_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LocalMessages.internal_static_common_LocalDocument_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    LocalMessages.LocalDocument.class, LocalMessages.LocalDocument.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            /**
             * The superclass clear comes first, then the field reset, so unknown fields and uri
             * are both gone afterwards.
             */
            public LocalDocument.Builder clear() {
                super.clear();
                this.uri_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LocalMessages.internal_static_common_LocalDocument_descriptor;
            }

            public LocalDocument getDefaultInstanceForType() {
                return LocalMessages.LocalDocument.getDefaultInstance();
            }

            public LocalDocument build() {
                LocalMessages.LocalDocument result = buildPartial();
                if ((!(result.isInitialized()))) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * to_bitField0_ starts from zero, and only bit 0 is carried over, so the message never
             * holds bits the builder did not set.
             */
            public LocalDocument buildPartial() {
                LocalMessages.LocalDocument result = new LocalMessages.LocalDocument(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.uri_ = this.uri_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public LocalDocument.Builder clone() {
                return ((LocalDocument.Builder) super.clone());
            }

            public LocalDocument.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return ((LocalDocument.Builder) super.setField(field, value));
            }

            public LocalDocument.Builder clearField(Descriptors.FieldDescriptor field) {
                return ((LocalDocument.Builder) super.clearField(field));
            }

            public LocalDocument.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return ((LocalDocument.Builder) super.clearOneof(oneof));
            }

            public LocalDocument.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
                return ((LocalDocument.Builder) super.setRepeatedField(field, index, value));
            }

            public LocalDocument.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalDocument.Builder) super.addRepeatedField(field, value));
            }

            public LocalDocument.Builder mergeFrom(Message other) {
                if ((other instanceof LocalMessages.LocalDocument)) {
                    return mergeFrom((LocalMessages.LocalDocument) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * other.uri_ is shared as-is; String and ByteString are both immutable, so the builder
             * and other can hold the same object. onChanged runs again after the unknown-field
             * merge.
             */
            public LocalDocument.Builder mergeFrom(LocalDocument other) {
                if (other == LocalMessages.LocalDocument.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUri()) {
                    this.bitField0_ |= 1;
                    this.uri_ = other.uri_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!(hasUri())) {
                    return false;
                }
                return true;
            }

            /**
             * unwrapIOException returns the original IOException when the parse failure wrapped
             * one, otherwise the InvalidProtocolBufferException itself.
             */
            public LocalDocument.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                LocalMessages.LocalDocument parsedMessage = null;
                try {
                    parsedMessage = (LocalMessages.LocalDocument) LocalDocument.PARSER.parsePartialFrom(
                        input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalMessages.LocalDocument) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasUri() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getUri() {
                Object ref = this.uri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.uri_ = s;
                    }
                    return s;
                }
                return ((String) ref);
            }

            public ByteString getUriBytes() {
                Object ref = this.uri_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uri_ = b;
                    return b;
                }
                return ((ByteString) ref);
            }

            /**
             * Setting a value marks the field present even when it equals the current text.
             */
            public LocalDocument.Builder setUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.uri_ = value;
                onChanged();
                return this;
            }

            /**
             * After this call build throws until uri is set again, since presence is required.
             */
            public LocalDocument.Builder clearUri() {
                this.bitField0_ &= -2;
                this.uri_ = LocalMessages.LocalDocument.getDefaultInstance().getUri();
                onChanged();
                return this;
            }

            /**
             * The ByteString is kept as given; nothing decodes it until getUri is called.
             */
            public LocalDocument.Builder setUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.uri_ = value;
                onChanged();
                return this;
            }

            public final LocalDocument.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalDocument.Builder) super.setUnknownFields(unknownFields));
            }

            public final LocalDocument.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalDocument.Builder) super.mergeUnknownFields(unknownFields));
            }
        }
    }

    /**
     * Read access to uri shared by LocalDocument and its Builder. getUri and getUriBytes return
     * the same content as a String or as UTF-8 bytes.
     */
    public interface LocalDocumentOrBuilder extends MessageOrBuilder {
        boolean hasUri();

        String getUri();

        ByteString getUriBytes();
    }

    /**
     * Read access to uri shared by LocalAudio and its Builder; hasUri is the only way to tell an
     * absent uri from an empty one.
     */
    public interface LocalAudioOrBuilder extends MessageOrBuilder {
        boolean hasUri();

        String getUri();

        ByteString getUriBytes();
    }

    /**
     * Third single-field message with a required uri string under field number 1. It is reached
     * from LocalMessageData as content member 11.
     */
    public static final class LocalVideo extends GeneratedMessageV3 implements LocalVideoOrBuilder {

        /**
         * Identity matters: Builder.mergeFrom returns at once when handed this exact object, and
         * LocalMessageData getters hand it out when no video is selected.
         */
        private static final LocalVideo DEFAULT_INSTANCE;

        @Deprecated
        public static final Parser<LocalVideo> PARSER;

        private static final long serialVersionUID = 0L;

        public static final int URI_FIELD_NUMBER = 1;

        /**
         * Example: a ByteString holding 10, 0 parses to a video whose uri is present and empty,
         * and parseFrom accepts it because presence is all the check looks for.
         */
        public static LocalVideo parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalVideo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalVideo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalVideo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalVideo parseFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalVideo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * The ByteBuffer forms, like the byte[] ones, report both malformed data and a missing uri
         * as InvalidProtocolBufferException.
         */
        public static LocalVideo parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalVideo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalVideo parseFrom(CodedInputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalVideo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * A length prefix of 0 yields an empty message without uri, which is then rejected as
         * uninitialized.
         */
        public static LocalVideo parseDelimitedFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LocalVideo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalVideo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LocalVideo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<LocalVideo> parser() {
            return PARSER;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LocalMessages.internal_static_common_LocalVideo_descriptor;
        }

        static {
            // Creating the default instance runs the no-argument constructor only and touches no
            // descriptor, so this block does not depend on the outer static block having finished.
            DEFAULT_INSTANCE = new LocalVideo();
            PARSER = new AbstractParser<LocalVideo>() {
                public LocalMessages.LocalVideo parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new LocalMessages.LocalVideo(input, extensionRegistry);
                }
            };
        }

        /**
         * Same dual String or ByteString storage as the other uri messages.
         */
        private volatile Object uri_;

        private int bitField0_;

        private byte memoizedIsInitialized = (byte) -1;

        private LocalVideo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private LocalVideo() {
            uri_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * The constructor stops at end of input or at an end-group tag. Fields after an end-group
         * tag are left in the stream for the enclosing reader.
         */
        private LocalVideo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // (1 << 3) | 2 = 10 selects uri. Any other tag for field 1, such as 8 for
                        // a varint, is not this case and lands in the unknown-field set.
                        case 10:
                            ByteString bs = input.readBytes();
                            bitField0_ |= 1;
                            uri_ = bs;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Unknown fields are frozen into an immutable set here, so the message can be
                // shared after construction.
                unknownFields = unknownFieldSetBuilder.build();
                makeExtensionsImmutable();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LocalMessages.internal_static_common_LocalVideo_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LocalMessages.LocalVideo.class, Builder.class);
        }

        public boolean hasUri() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Decoding happens at most once for valid UTF-8, because the String replaces the bytes in
         * uri_.
         */
        public String getUri() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                uri_ = s;
            }
            return s;
        }

        /**
         * After this call uri_ holds bytes, so a following getUri decodes again and swaps the
         * String back in.
         */
        public ByteString getUriBytes() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                uri_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Called by LocalMessageData.isInitialized when the video member is selected, so a video
         * without uri makes the enclosing message incomplete too.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!(hasUri())) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            if ((bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, uri_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: uri "é" is two bytes in UTF-8, so the size is 1 tag byte + 1 length byte + 2
         * data bytes = 4.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += GeneratedMessageV3.computeStringSize(1, uri_);
            }

            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * An instance compared with itself returns at once. Otherwise presence, text and unknown
         * fields must all match.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LocalMessages.LocalVideo)) {
                return super.equals(obj);
            }
            LocalMessages.LocalVideo other = (LocalMessages.LocalVideo) obj;

            boolean result = hasUri() == other.hasUri();
            if (hasUri()) {
                result = (result) && (getUri().equals(other.getUri()));
            }
            result = (result) && (unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * The multipliers 41, 19, 37, 53 and 29 spread each part of the message across the hash.
         * Only present fields contribute, so an absent uri and an empty one give different hashes.
         */
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasUri()) {
                hash = 37 * hash + URI_FIELD_NUMBER;
                hash = 53 * hash + getUri().hashCode();
            }
            hash = 29 * hash + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public LocalVideo.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copying through mergeFrom means the new builder starts with this message's unknown
         * fields as well as its uri.
         */
        public LocalVideo.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LocalVideo.Builder() : new Builder().mergeFrom(this);
        }

        protected LocalVideo.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LocalVideo.Builder builder = new Builder(parent);
            return builder;
        }

        public LocalVideo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<LocalVideo> getParserForType() {
            return PARSER;
        }

        /**
         * Builder for LocalVideo, holding its own uri_ and presence bit until build or
         * buildPartial.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<LocalVideo.Builder>
            implements LocalMessages.LocalVideoOrBuilder {

            private int bitField0_;

            private Object uri_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LocalMessages.internal_static_common_LocalVideo_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LocalMessages.internal_static_common_LocalVideo_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    LocalMessages.LocalVideo.class, LocalMessages.LocalVideo.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            /**
             * Clears the text and bit 0 (by masking with ~1), leaving the builder as if freshly
             * created.
             */
            public LocalVideo.Builder clear() {
                super.clear();
                uri_ = "";
                bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LocalMessages.internal_static_common_LocalVideo_descriptor;
            }

            public LocalVideo getDefaultInstanceForType() {
                return LocalMessages.LocalVideo.getDefaultInstance();
            }

            /**
             * A builder whose uri was never set always ends in UninitializedMessageException here.
             */
            public LocalVideo build() {
                LocalVideo result = buildPartial();
                if ((!(result.isInitialized()))) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The builder keeps its state after this call, so it can be changed and built again;
             * each call yields a new message.
             */
            public LocalVideo buildPartial() {
                LocalVideo result = new LocalVideo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.uri_ = uri_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public LocalVideo.Builder clone() {
                return ((LocalVideo.Builder) super.clone());
            }

            public LocalVideo.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalVideo.Builder) super.setField(field, value));
            }

            public LocalVideo.Builder clearField(Descriptors.FieldDescriptor field) {
                return ((LocalVideo.Builder) super.clearField(field));
            }

            public LocalVideo.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return ((LocalVideo.Builder) super.clearOneof(oneof));
            }

            public LocalVideo.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
                return ((LocalVideo.Builder) super.setRepeatedField(field, index, value));
            }

            public LocalVideo.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalVideo.Builder) super.addRepeatedField(field, value));
            }

            /**
             * The typed branch keeps the presence bit exact, whereas the superclass path works
             * through descriptor lookups.
             */
            public LocalVideo.Builder mergeFrom(Message other) {
                if ((other instanceof LocalMessages.LocalVideo)) {
                    return mergeFrom((LocalMessages.LocalVideo) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Replaces uri only when other has one, so merging a video without uri keeps the
             * current value.
             */
            public LocalVideo.Builder mergeFrom(LocalVideo other) {
                if (other == LocalMessages.LocalVideo.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUri()) {
                    bitField0_ |= 1;
                    uri_ = other.uri_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!(hasUri())) {
                    return false;
                }
                return true;
            }

            /**
             * The finally block merges even on failure, so the builder may hold a partial video
             * when the exception reaches the caller.
             */
            public LocalVideo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                LocalMessages.LocalVideo parsedMessage = null;
                try {
                    parsedMessage = (LocalMessages.LocalVideo) LocalVideo.PARSER.parsePartialFrom(
                        input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalMessages.LocalVideo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasUri() {
                return (bitField0_ & 1) == 1;
            }

            public String getUri() {
                Object ref = uri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        uri_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            public ByteString getUriBytes() {
                Object ref = uri_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    uri_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * Null is refused, so uri_ is never null, and getUri's cast to String or ByteString
             * always holds.
             */
            public LocalVideo.Builder setUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            /**
             * Takes the reset value from the default instance rather than a literal; both are the
             * empty string.
             */
            public LocalVideo.Builder clearUri() {
                bitField0_ &= -2;
                uri_ = LocalMessages.LocalVideo.getDefaultInstance().getUri();
                onChanged();
                return this;
            }

            /**
             * Bytes are accepted as-is; presence is set even for an empty ByteString.
             */
            public LocalVideo.Builder setUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            /**
             * Return type narrowed so calls can keep chaining on LocalVideo.Builder.
             */
            public final LocalVideo.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalVideo.Builder) super.setUnknownFields(unknownFields));
            }

            public final LocalVideo.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalVideo.Builder) super.mergeUnknownFields(unknownFields));
            }
        }
    }

    /**
     * Read access to uri shared by LocalVideo and its Builder; getUriBytes yields the UTF-8 form
     * of the same value getUri returns.
     */
    public interface LocalVideoOrBuilder extends MessageOrBuilder {
        boolean hasUri();

        String getUri();

        ByteString getUriBytes();
    }

    /**
     * Fourth single-field message with a required uri string, field number 1. It appears in
     * LocalMessageData as content member 10, the first case of the oneof.
     */
    public static final class LocalPicture extends GeneratedMessageV3 implements LocalPictureOrBuilder {

        /**
         * Used as the fallback by getLocalPicture and getLocalPictureOrBuilder, and as the seed
         * value when a picture field builder is created for an unselected member.
         */
        private static final LocalPicture DEFAULT_INSTANCE;

        @Deprecated
        public static final Parser<LocalPicture> PARSER;

        private static final long serialVersionUID = 0L;

        public static final int URI_FIELD_NUMBER = 1;

        /**
         * Parsing from a ByteString reads its bytes without first copying them into a new array.
         */
        public static LocalPicture parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalPicture parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalPicture parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalPicture parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalPicture parseFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalPicture parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalPicture parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalPicture parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalPicture parseFrom(CodedInputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalPicture parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Delimited reading consumes only its own record, so a following record in the same stream
         * remains readable.
         */
        public static LocalPicture parseDelimitedFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LocalPicture parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalPicture getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LocalPicture prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<LocalPicture> parser() {
            return PARSER;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LocalMessages.internal_static_common_LocalPicture_descriptor;
        }

        static {
            // The parser built here is also used by LocalMessageData's constructor to read an
            // embedded picture through readMessage.
            DEFAULT_INSTANCE = new LocalPicture();
            PARSER = new AbstractParser<LocalPicture>() {
                public LocalMessages.LocalPicture parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new LocalMessages.LocalPicture(input, extensionRegistry);
                }
            };
        }

        /**
         * String or ByteString storage, as in the other uri messages; parsing always stores the
         * ByteString form.
         */
        private volatile Object uri_;

        private int bitField0_;

        private byte memoizedIsInitialized = (byte) -1;

        private LocalPicture(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private LocalPicture() {
            uri_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * When this runs inside LocalMessageData, readMessage has already limited the stream to
         * the embedded length, so reaching end of input means the end of this picture.
         */
        private LocalPicture(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 10 is field 1 with wire type 2; the byte count comes from the length
                        // prefix that readBytes consumes.
                        case 10:
                            ByteString bs = input.readBytes();
                            bitField0_ |= 1;
                            uri_ = bs;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFieldSetBuilder.build();
                makeExtensionsImmutable();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LocalMessages.internal_static_common_LocalPicture_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LocalMessages.LocalPicture.class, Builder.class);
        }

        public boolean hasUri() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * A ByteString with invalid UTF-8 stays in uri_, so every call decodes it again.
         */
        public String getUri() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                uri_ = s;
            }
            return s;
        }

        /**
         * Caching the bytes speeds up writeTo and getSerializedSize, which accept the ByteString
         * directly.
         */
        public ByteString getUriBytes() {
            Object ref = uri_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                uri_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * The same uri rule makes LocalMessageData incomplete when a picture without uri is
         * selected.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!(hasUri())) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            if ((bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, uri_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: a picture uri of 200 ASCII bytes needs two length bytes, because 200 exceeds
         * 127 in a varint, so the size is 1 + 2 + 200 = 203.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += GeneratedMessageV3.computeStringSize(1, uri_);
            }

            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Compares decoded text, so two pictures whose bytes decode to the same string are equal.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LocalMessages.LocalPicture)) {
                return super.equals(obj);
            }
            LocalMessages.LocalPicture other = (LocalMessages.LocalPicture) obj;

            boolean result = hasUri() == other.hasUri();
            if (hasUri()) {
                result = (result) && (getUri().equals(other.getUri()));
            }
            result = (result) && (unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * Computed once per instance and cached; later calls return memoizedHashCode directly.
         */
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasUri()) {
                hash = 37 * hash + URI_FIELD_NUMBER;
                hash = 53 * hash + getUri().hashCode();
            }
            hash = 29 * hash + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public LocalPicture.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * A non-default picture is copied into a new builder, so later edits to the builder never
         * reach this immutable message.
         */
        public LocalPicture.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LocalPicture.Builder() : new Builder().mergeFrom(this);
        }

        protected LocalPicture.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LocalPicture.Builder builder = new Builder(parent);
            return builder;
        }

        public LocalPicture getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<LocalPicture> getParserForType() {
            return PARSER;
        }

        /**
         * Builder for LocalPicture; LocalMessageData.Builder wraps one inside a field builder when
         * getLocalPictureBuilder is called.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<LocalPicture.Builder>
            implements LocalMessages.LocalPictureOrBuilder {

            private int bitField0_;

            private Object uri_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LocalMessages.internal_static_common_LocalPicture_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LocalMessages.internal_static_common_LocalPicture_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    LocalMessages.LocalPicture.class, LocalMessages.LocalPicture.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            /**
             * Resets to the freshly constructed state: no unknown fields, empty uri, bit 0
             * cleared.
             */
            public LocalPicture.Builder clear() {
                super.clear();
                uri_ = "";
                bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LocalMessages.internal_static_common_LocalPicture_descriptor;
            }

            public LocalPicture getDefaultInstanceForType() {
                return LocalMessages.LocalPicture.getDefaultInstance();
            }

            /**
             * Used by LocalMessageData.Builder.setLocalPicture(Builder), so an incomplete picture
             * builder makes that call throw.
             */
            public LocalPicture build() {
                LocalPicture result = buildPartial();
                if ((!(result.isInitialized()))) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The stored form of uri_ is passed along unchanged, so a picture set through
             * setUriBytes still writes the exact same bytes.
             */
            public LocalPicture buildPartial() {
                LocalPicture result = new LocalPicture(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.uri_ = uri_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public LocalPicture.Builder clone() {
                return ((LocalPicture.Builder) super.clone());
            }

            public LocalPicture.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalPicture.Builder) super.setField(field, value));
            }

            public LocalPicture.Builder clearField(Descriptors.FieldDescriptor field) {
                return ((LocalPicture.Builder) super.clearField(field));
            }

            public LocalPicture.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return ((LocalPicture.Builder) super.clearOneof(oneof));
            }

            public LocalPicture.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
                return ((LocalPicture.Builder) super.setRepeatedField(field, index, value));
            }

            public LocalPicture.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalPicture.Builder) super.addRepeatedField(field, value));
            }

            public LocalPicture.Builder mergeFrom(Message other) {
                if ((other instanceof LocalMessages.LocalPicture)) {
                    return mergeFrom((LocalMessages.LocalPicture) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Each uri replacement triggers onChanged, and so does the unknown-field merge, which
             * can notify a parent builder.
             */
            public LocalPicture.Builder mergeFrom(LocalPicture other) {
                if (other == LocalMessages.LocalPicture.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUri()) {
                    bitField0_ |= 1;
                    uri_ = other.uri_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!(hasUri())) {
                    return false;
                }
                return true;
            }

            /**
             * Reads through parsePartialFrom, so a picture without uri is merged without
             * complaint; completeness is only enforced by build.
             */
            public LocalPicture.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                LocalMessages.LocalPicture parsedMessage = null;
                try {
                    parsedMessage = (LocalMessages.LocalPicture) LocalPicture.PARSER.parsePartialFrom(
                        input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalMessages.LocalPicture) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasUri() {
                return (bitField0_ & 1) == 1;
            }

            public String getUri() {
                Object ref = uri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        uri_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            public ByteString getUriBytes() {
                Object ref = uri_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    uri_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * Marks the field present and notifies any parent builder through onChanged.
             */
            public LocalPicture.Builder setUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            /**
             * Afterwards hasUri is false and getUri returns the empty string.
             */
            public LocalPicture.Builder clearUri() {
                bitField0_ &= -2;
                uri_ = LocalMessages.LocalPicture.getDefaultInstance().getUri();
                onChanged();
                return this;
            }

            /**
             * Accepts any bytes; only getUri interprets them as UTF-8.
             */
            public LocalPicture.Builder setUriBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                uri_ = value;
                onChanged();
                return this;
            }

            public final LocalPicture.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalPicture.Builder) super.setUnknownFields(unknownFields));
            }

            public final LocalPicture.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalPicture.Builder) super.mergeUnknownFields(unknownFields));
            }
        }
    }

    /**
     * Read access to uri shared by LocalPicture and its Builder.
     */
    public interface LocalPictureOrBuilder extends MessageOrBuilder {
        boolean hasUri();

        String getUri();

        ByteString getUriBytes();
    }

    /**
     * Container message holding a required uploaded flag (field 1), a content oneof choosing among
     * picture, video, audio and document (fields 10 to 13), and an optional thumb (field 14).
     * isInitialized requires uploaded and recurses into whichever nested messages are present.
     */
    public static final class LocalMessageData extends GeneratedMessageV3 implements LocalMessageDataOrBuilder {

        private static final LocalMessageData DEFAULT_INSTANCE;

        @Deprecated
        public static final Parser<LocalMessageData> PARSER;

        private static final long serialVersionUID = 0L;

        /**
         * Field number of the selected content member, or 0 when none is selected. It decides how
         * content_ is cast everywhere it is read.
         */
        private int contentCase_ = 0;

        /**
         * Holds the one selected content message, or null when contentCase_ is 0. A single
         * reference suffices because the oneof allows at most one member.
         */
        private Object content_;

        public static final int UPLOADED_FIELD_NUMBER = 1;

        /**
         * Value of field 1. Its presence is bit 0 of bitField0_; the constructor's default is
         * false.
         */
        private boolean uploaded_;

        public static final int LOCALPICTURE_FIELD_NUMBER = 10;

        public static final int LOCALVIDEO_FIELD_NUMBER = 11;

        public static final int LOCALAUDIO_FIELD_NUMBER = 12;

        public static final int LOCALDOCUMENT_FIELD_NUMBER = 13;

        public static final int THUMB_FIELD_NUMBER = 14;

        /**
         * Optional nested thumb, null when never set. Its presence is tracked by bit 32 of
         * bitField0_, not by whether this is null.
         */
        private Files.Thumb thumb_;

        /**
         * Rejects data that omits uploaded or carries a selected member or thumb that is itself
         * incomplete, because the final check recurses through isInitialized.
         */
        public static LocalMessageData parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalMessageData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalMessageData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalMessageData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalMessageData parseFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalMessageData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalMessageData parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalMessageData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalMessageData parseFrom(CodedInputStream input)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static LocalMessageData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Delimited reading of a whole LocalMessageData, nested members included; it returns null
         * at a clean end of stream.
         */
        public static LocalMessageData parseDelimitedFrom(InputStream input)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static LocalMessageData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static LocalMessageData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LocalMessageData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<LocalMessageData> parser() {
            return PARSER;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LocalMessages.internal_static_common_LocalMessageData_descriptor;
        }

        static {
            // The default instance has no uploaded flag, no content and no thumb, so isInitialized
            // is false for it.
            DEFAULT_INSTANCE = new LocalMessageData();
            PARSER = new AbstractParser<LocalMessageData>() {
                public LocalMessages.LocalMessageData parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new LocalMessages.LocalMessageData(input, extensionRegistry);
                }
            };
        }

        /**
         * Only bit 0 (uploaded) and bit 32 (thumb) are used. The content members need no bits,
         * since contentCase_ records them.
         */
        private int bitField0_;

        private byte memoizedIsInitialized = (byte) -1;

        private LocalMessageData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Only uploaded_ is set explicitly; contentCase_ starts at 0 from its initializer, and
         * content_ and thumb_ start null.
         */
        private LocalMessageData() {
            uploaded_ = false;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Reads fields in any order and stops at end of input or an end-group tag. For content,
         * the last member seen wins unless the same member repeats, in which case the occurrences
         * are merged.
         */
        private LocalMessageData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is (1 << 3) | 0, field 1 as a varint. Example: the bytes 8, 1 set
                        // uploaded to true and bit 0.
                        case 8:
                            bitField0_ |= 1;
                            uploaded_ = input.readBool();
                            break;
                        // Tag 82 is (10 << 3) | 2. If a picture is already selected, the new one
                        // is merged into it, so a later uri replaces the earlier one while unknown
                        // fields accumulate. If another member was selected, it is simply
                        // replaced.
                        case 82: {
                            LocalPicture.Builder subBuilder = null;
                            if (contentCase_ == 10) {
                                subBuilder = ((LocalPicture) content_).toBuilder();
                            }
                            content_ = input.readMessage(LocalPicture.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((LocalPicture) content_);
                                content_ = subBuilder.buildPartial();
                            }
                            contentCase_ = 10;
                            break;
                        }
                        // Tag 90 is (11 << 3) | 2. Example: a picture followed by a video leaves
                        // contentCase_ 11 and only the video, because subBuilder stays null when
                        // the previous case differs.
                        case 90: {
                            LocalVideo.Builder subBuilder = null;
                            if (contentCase_ == 11) {
                                subBuilder = ((LocalVideo) content_).toBuilder();
                            }
                            content_ = input.readMessage(LocalVideo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((LocalVideo) content_);
                                content_ = subBuilder.buildPartial();
                            }
                            contentCase_ = 11;
                            break;
                        }
                        // Tag 98 is (12 << 3) | 2 and selects audio, with the same
                        // merge-or-replace rule keyed on contentCase_ 12.
                        case 98: {
                            LocalAudio.Builder subBuilder = null;
                            if (contentCase_ == 12) {
                                subBuilder = ((LocalAudio) content_).toBuilder();
                            }
                            content_ = input.readMessage(LocalAudio.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((LocalAudio) content_);
                                content_ = subBuilder.buildPartial();
                            }
                            contentCase_ = 12;
                            break;
                        }
                        // Tag 106 is (13 << 3) | 2 and selects document, merging only into an
                        // existing document.
                        case 106: {
                            LocalDocument.Builder subBuilder = null;
                            if (contentCase_ == 13) {
                                subBuilder = ((LocalDocument) content_).toBuilder();
                            }
                            content_ = input.readMessage(LocalDocument.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((LocalDocument) content_);
                                content_ = subBuilder.buildPartial();
                            }
                            contentCase_ = 13;
                            break;
                        }
                        // Tag 114 is (14 << 3) | 2. A thumb that appears twice is merged through
                        // its builder, because bit 32 is already set on the second occurrence; the
                        // bit is set after the first read.
                        case 114: {
                            Files.Thumb.Builder subBuilder = null;
                            if ((bitField0_ & 32) == 32) {
                                subBuilder = thumb_.toBuilder();
                            }
                            thumb_ = input.readMessage(Files.Thumb.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(thumb_);
                                thumb_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 32;
                            break;
                        }
                        default:
                            // Fields this class does not know, including content numbers outside
                            // 10 to 13, are kept as unknown fields and written back by writeTo.
                            if (!parseUnknownField(input, unknownFieldSetBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                unknownFields = unknownFieldSetBuilder.build();
                makeExtensionsImmutable();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LocalMessages.internal_static_common_LocalMessageData_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LocalMessages.LocalMessageData.class, Builder.class);
        }

        /**
         * Safe to call at any time: contentCase_ only ever holds 0 or 10 to 13, all of which
         * forNumber maps to a constant.
         */
        public LocalMessageData.ContentCase getContentCase() {
            return LocalMessageData.ContentCase.forNumber(contentCase_);
        }

        public boolean hasUploaded() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Returns false when uploaded is absent; see hasUploaded for presence.
         */
        public boolean getUploaded() {
            return uploaded_;
        }

        public boolean hasLocalPicture() {
            return contentCase_ == 10;
        }

        /**
         * Casts content_ only after checking the case, so a different selected member is never
         * cast to the wrong type.
         */
        public LocalPicture getLocalPicture() {
            if (contentCase_ == 10) {
                return (LocalPicture) content_;
            }
            return LocalPicture.getDefaultInstance();
        }

        /**
         * On the message this returns the same object as getLocalPicture, since an immutable
         * message is its own read-only view.
         */
        public LocalPictureOrBuilder getLocalPictureOrBuilder() {
            if (contentCase_ == 10) {
                return (LocalPicture) content_;
            }
            return LocalPicture.getDefaultInstance();
        }

        public boolean hasLocalVideo() {
            return contentCase_ == 11;
        }

        /**
         * Returns the default video, whose uri is absent, when no video is selected.
         */
        public LocalVideo getLocalVideo() {
            if (contentCase_ == 11) {
                return (LocalVideo) content_;
            }
            return LocalVideo.getDefaultInstance();
        }

        public LocalVideoOrBuilder getLocalVideoOrBuilder() {
            if (contentCase_ == 11) {
                return (LocalVideo) content_;
            }
            return LocalVideo.getDefaultInstance();
        }

        public boolean hasLocalAudio() {
            return contentCase_ == 12;
        }

        /**
         * A selected audio is returned as stored in content_, without copying.
         */
        public LocalAudio getLocalAudio() {
            if (contentCase_ == 12) {
                return (LocalAudio) content_;
            }
            return LocalAudio.getDefaultInstance();
        }

        public LocalAudioOrBuilder getLocalAudioOrBuilder() {
            if (contentCase_ == 12) {
                return (LocalAudio) content_;
            }
            return LocalAudio.getDefaultInstance();
        }

        public boolean hasLocalDocument() {
            return contentCase_ == 13;
        }

        /**
         * Default document when another member is selected, so reading a document never throws.
         */
        public LocalDocument getLocalDocument() {
            if (contentCase_ == 13) {
                return (LocalDocument) content_;
            }
            return LocalDocument.getDefaultInstance();
        }

        public LocalDocumentOrBuilder getLocalDocumentOrBuilder() {
            if (contentCase_ == 13) {
                return (LocalDocument) content_;
            }
            return LocalDocument.getDefaultInstance();
        }

        public boolean hasThumb() {
            return (bitField0_ & 32) == 32;
        }

        /**
         * thumb_ is null on messages built without a thumb, and this substitutes the default
         * Thumb. hasThumb, not a null check, tells presence.
         */
        public Files.Thumb getThumb() {
            return ((thumb_ == null) ? Files.Thumb.getDefaultInstance() : thumb_);
        }

        public Files.ThumbOrBuilder getThumbOrBuilder() {
            return ((thumb_ == null) ? Files.Thumb.getDefaultInstance() : thumb_);
        }

        /**
         * Checks uploaded first, then each present nested message in field order. The first
         * failure stores 0 in the cache, and only a complete pass stores 1.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!(hasUploaded())) {
                memoizedIsInitialized = 0;
                return false;
            }
            // A selected member counts only if it is itself complete; an unselected member is
            // never checked because its has-method is false.
            if ((hasLocalPicture()) && (!(getLocalPicture().isInitialized()))) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ((hasLocalVideo()) && (!(getLocalVideo().isInitialized()))) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ((hasLocalAudio()) && (!(getLocalAudio().isInitialized()))) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ((hasLocalDocument()) && (!(getLocalDocument().isInitialized()))) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Delegates to the Thumb's own isInitialized, so its required fields, if any, also
            // decide completeness here.
            if ((hasThumb()) && (!(getThumb().isInitialized()))) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes fields in ascending field number: uploaded, at most one content member, thumb,
         * then unknown fields. getThumb() stands in the default Thumb if thumb_ is null while bit
         * 32 is set.
         */
        public void writeTo(CodedOutputStream output)
            throws IOException {
            if ((bitField0_ & 1) == 1) {
                output.writeBool(1, uploaded_);
            }
            if (contentCase_ == 10) {
                output.writeMessage(10, (LocalPicture) content_);
            }
            if (contentCase_ == 11) {
                output.writeMessage(11, (LocalVideo) content_);
            }
            if (contentCase_ == 12) {
                output.writeMessage(12, (LocalAudio) content_);
            }
            if (contentCase_ == 13) {
                output.writeMessage(13, (LocalDocument) content_);
            }
            if ((bitField0_ & 32) == 32) {
                output.writeMessage(14, getThumb());
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: uploaded true plus a picture with uri "p". Uploaded costs 2 bytes; the
         * picture's own size is 3 (tag, length, one byte), and embedding it adds its tag 82 and a
         * length byte, giving 5. The total is 7 without thumb or unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSize;

            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeBoolSize(1, uploaded_);
            }
            if (contentCase_ == 10) {
                size += CodedOutputStream.computeMessageSize(10, (LocalPicture) content_);
            }
            if (contentCase_ == 11) {
                size += CodedOutputStream.computeMessageSize(11, (LocalVideo) content_);
            }
            if (contentCase_ == 12) {
                size += CodedOutputStream.computeMessageSize(12, (LocalAudio) content_);
            }
            if (contentCase_ == 13) {
                size += CodedOutputStream.computeMessageSize(13, (LocalDocument) content_);
            }
            if ((bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeMessageSize(14, getThumb());
            }

            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Compares uploaded and thumb by presence and value, then the content case. A mismatch so
         * far returns false before the member comparison; otherwise the selected members are
         * compared, then unknown fields.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LocalMessages.LocalMessageData)) {
                return super.equals(obj);
            }
            LocalMessages.LocalMessageData other = (LocalMessages.LocalMessageData) obj;

            boolean result = hasUploaded() == other.hasUploaded();
            if (hasUploaded()) {
                result = (result) && (getUploaded() == other.getUploaded());
            }
            result = (result) && (hasThumb() == other.hasThumb());
            if (hasThumb()) {
                result = (result) && (getThumb().equals(other.getThumb()));
            }
            result = (result) && (getContentCase().equals(other.getContentCase()));
            if (!(result)) {
                return false;
            }
            // No case matches when contentCase_ is 0, so two messages with no content skip
            // straight to the unknown-field comparison.
            switch (contentCase_) {
                case 10:
                    result = (result) && (getLocalPicture().equals(other.getLocalPicture()));
                    break;
                case 11:
                    result = (result) && (getLocalVideo().equals(other.getLocalVideo()));
                    break;
                case 12:
                    result = (result) && (getLocalAudio().equals(other.getLocalAudio()));
                    break;
                case 13:
                    result = (result) && (getLocalDocument().equals(other.getLocalDocument()));
            }

            result = (result) && (unknownFields.equals(other.unknownFields));
            return result;
        }

        /**
         * The order of mixing (uploaded, thumb, content, unknown fields) differs from the wire
         * order but is fixed, so equal messages still hash alike.
         */
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasUploaded()) {
                hash = 37 * hash + UPLOADED_FIELD_NUMBER;
                hash = 53 * hash + Internal.hashBoolean(getUploaded());
            }
            if (hasThumb()) {
                hash = 37 * hash + THUMB_FIELD_NUMBER;
                hash = 53 * hash + getThumb().hashCode();
            }
            switch (contentCase_) {
                case 10:
                    hash = 37 * hash + LOCALPICTURE_FIELD_NUMBER;
                    hash = 53 * hash + getLocalPicture().hashCode();
                    break;
                case 11:
                    hash = 37 * hash + LOCALVIDEO_FIELD_NUMBER;
                    hash = 53 * hash + getLocalVideo().hashCode();
                    break;
                case 12:
                    hash = 37 * hash + LOCALAUDIO_FIELD_NUMBER;
                    hash = 53 * hash + getLocalAudio().hashCode();
                    break;
                case 13:
                    hash = 37 * hash + LOCALDOCUMENT_FIELD_NUMBER;
                    hash = 53 * hash + getLocalDocument().hashCode();
            }

            hash = 29 * hash + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public LocalMessageData.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * A non-default message is copied through Builder.mergeFrom, which merges thumb and
         * content into the new builder's empty state.
         */
        public LocalMessageData.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LocalMessageData.Builder() : new Builder().mergeFrom(this);
        }

        protected LocalMessageData.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            LocalMessageData.Builder builder = new Builder(parent);
            return builder;
        }

        public LocalMessageData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<LocalMessageData> getParserForType() {
            return PARSER;
        }

        /**
         * Mutable LocalMessageData. Each nested message is held either as a plain value in
         * content_ or thumb_, or, once its builder has been requested, inside a
         * SingleFieldBuilderV3 that owns it. buildPartial reads whichever form is active.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<LocalMessageData.Builder>
            implements LocalMessages.LocalMessageDataOrBuilder {

            /**
             * Same meaning as in the message: 0 or the field number of the selected content
             * member. All four content field builders share this one case value.
             */
            private int contentCase_ = 0;

            /**
             * The selected content message while no field builder owns it. It is set to null when
             * a field builder takes over, and the case number then tells which field builder holds
             * the value.
             */
            private Object content_;

            private int bitField0_;

            private boolean uploaded_;

            /**
             * Created lazily by getLocalPictureFieldBuilder. While non-null it, not content_,
             * holds the picture whenever contentCase_ is 10.
             */
            private SingleFieldBuilderV3<LocalPicture, LocalPicture.Builder, LocalPictureOrBuilder> localPictureBuilder_;

            private SingleFieldBuilderV3<LocalVideo, LocalVideo.Builder, LocalVideoOrBuilder> localVideoBuilder_;

            private SingleFieldBuilderV3<LocalAudio, LocalAudio.Builder, LocalAudioOrBuilder> localAudioBuilder_;

            private SingleFieldBuilderV3<LocalDocument, LocalDocument.Builder, LocalDocumentOrBuilder> localDocumentBuilder_;

            /**
             * Plain-value form of the thumb, null when absent. It is set to null once
             * thumbBuilder_ takes over.
             */
            private Files.Thumb thumb_ = null;

            /**
             * Created lazily by getThumbFieldBuilder; once present, every thumb read and write
             * goes through it.
             */
            private SingleFieldBuilderV3<Files.Thumb, Files.Thumb.Builder, Files.ThumbOrBuilder> thumbBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return LocalMessages.internal_static_common_LocalMessageData_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LocalMessages.internal_static_common_LocalMessageData_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    LocalMessages.LocalMessageData.class, LocalMessages.LocalMessageData.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime's alwaysUseFieldBuilders flag is on, the thumb field builder is
             * created at once instead of on first request.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getThumbFieldBuilder();
                }
            }

            /**
             * Clears uploaded (mask ~1) and thumb (mask ~32). Content is dropped by resetting the
             * case to 0 and content_ to null, and an existing thumb field builder is cleared
             * rather than discarded.
             */
            public LocalMessageData.Builder clear() {
                super.clear();
                uploaded_ = false;
                bitField0_ &= -2;
                if (thumbBuilder_ == null) {
                    thumb_ = null;
                } else {
                    thumbBuilder_.clear();
                }
                bitField0_ &= -33;
                contentCase_ = 0;
                content_ = null;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return LocalMessages.internal_static_common_LocalMessageData_descriptor;
            }

            public LocalMessageData getDefaultInstanceForType() {
                return LocalMessages.LocalMessageData.getDefaultInstance();
            }

            /**
             * Throws when uploaded is missing or any present nested message is incomplete, as
             * decided by the built message's isInitialized.
             */
            public LocalMessageData build() {
                LocalMessageData result = buildPartial();
                if ((!(result.isInitialized()))) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Builds a new message from the current state. Presence bits are copied for uploaded
             * and thumb, content is taken from content_ or from the active field builder of the
             * selected case, and the case number is copied last.
             */
            public LocalMessageData buildPartial() {
                LocalMessageData result = new LocalMessageData(this);
                int from_bitField0_ = bitField0_;

                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.uploaded_ = uploaded_;
                // Only the selected case copies anything, so result.content_ stays null when no
                // content is selected. A field builder's build here also enforces the nested
                // message's required uri.
                if (contentCase_ == 10) {
                    if (localPictureBuilder_ == null) {
                        result.content_ = content_;
                    } else {
                        result.content_ = localPictureBuilder_.build();
                    }
                }
                if (contentCase_ == 11) {
                    if (localVideoBuilder_ == null) {
                        result.content_ = content_;
                    } else {
                        result.content_ = localVideoBuilder_.build();
                    }
                }
                if (contentCase_ == 12) {
                    if (localAudioBuilder_ == null) {
                        result.content_ = content_;
                    } else {
                        result.content_ = localAudioBuilder_.build();
                    }
                }
                if (contentCase_ == 13) {
                    if (localDocumentBuilder_ == null) {
                        result.content_ = content_;
                    } else {
                        result.content_ = localDocumentBuilder_.build();
                    }
                }
                // The thumb value is copied whether or not bit 32 is set; only the copied bit
                // decides whether the message reports or writes a thumb.
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                if (thumbBuilder_ == null) {
                    result.thumb_ = thumb_;
                } else {
                    result.thumb_ = thumbBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                result.contentCase_ = contentCase_;
                onBuilt();
                return result;
            }

            public LocalMessageData.Builder clone() {
                return ((LocalMessageData.Builder) super.clone());
            }

            public LocalMessageData.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalMessageData.Builder) super.setField(field, value));
            }

            public LocalMessageData.Builder clearField(Descriptors.FieldDescriptor field) {
                return ((LocalMessageData.Builder) super.clearField(field));
            }

            public LocalMessageData.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return ((LocalMessageData.Builder) super.clearOneof(oneof));
            }

            public LocalMessageData.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
                return ((LocalMessageData.Builder) super.setRepeatedField(field, index, value));
            }

            public LocalMessageData.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
                return ((LocalMessageData.Builder) super.addRepeatedField(field, value));
            }

            /**
             * Typed merge for LocalMessageData; anything else is merged by descriptor through the
             * superclass.
             */
            public LocalMessageData.Builder mergeFrom(Message other) {
                if ((other instanceof LocalMessages.LocalMessageData)) {
                    return mergeFrom((LocalMessages.LocalMessageData) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Merging the default instance changes nothing. Otherwise uploaded is overwritten when
             * present, thumb is merged field by field, and content goes through the matching merge
             * method. Example: a builder holding a picture merged with a message holding a video
             * ends with only the video, because the picture's case no longer matches.
             */
            public LocalMessageData.Builder mergeFrom(LocalMessageData other) {
                if (other == LocalMessages.LocalMessageData.getDefaultInstance()) {
                    return this;
                }
                if (other.hasUploaded()) {
                    setUploaded(other.getUploaded());
                }
                if (other.hasThumb()) {
                    mergeThumb(other.getThumb());
                }
                switch (other.getContentCase()) {
                    case LOCALPICTURE:
                        mergeLocalPicture(other.getLocalPicture());
                        break;
                    case LOCALVIDEO:
                        mergeLocalVideo(other.getLocalVideo());
                        break;
                    case LOCALAUDIO:
                        mergeLocalAudio(other.getLocalAudio());
                        break;
                    case LOCALDOCUMENT:
                        mergeLocalDocument(other.getLocalDocument());
                        break;
                }

                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * Mirrors the message's rules without caching. For a nested member held in a field
             * builder, getLocalPicture and the others build it for the check.
             */
            public final boolean isInitialized() {
                if (!(hasUploaded())) {
                    return false;
                }
                if ((hasLocalPicture()) && (!(getLocalPicture().isInitialized()))) {
                    return false;
                }
                if ((hasLocalVideo()) && (!(getLocalVideo().isInitialized()))) {
                    return false;
                }
                if ((hasLocalAudio()) && (!(getLocalAudio().isInitialized()))) {
                    return false;
                }
                if ((hasLocalDocument()) && (!(getLocalDocument().isInitialized()))) {
                    return false;
                }
                if ((hasThumb()) && (!(getThumb().isInitialized()))) {
                    return false;
                }
                return true;
            }

            /**
             * A failed parse still merges the fields read before the error, through the finally
             * block, and then rethrows the unwrapped IOException.
             */
            public LocalMessageData.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
                LocalMessages.LocalMessageData parsedMessage = null;
                try {
                    parsedMessage = (LocalMessages.LocalMessageData) LocalMessageData.PARSER.parsePartialFrom(
                        input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalMessages.LocalMessageData) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public LocalMessageData.ContentCase getContentCase() {
                return LocalMessageData.ContentCase.forNumber(contentCase_);
            }

            /**
             * Unselects whichever member was chosen by setting the case to 0 and dropping
             * content_. Field builders are left as they are.
             */
            public LocalMessageData.Builder clearContent() {
                contentCase_ = 0;
                content_ = null;
                onChanged();
                return this;
            }

            public boolean hasUploaded() {
                return (bitField0_ & 1) == 1;
            }

            public boolean getUploaded() {
                return uploaded_;
            }

            /**
             * Sets bit 0 even for false, so setUploaded(false) satisfies the required-field check.
             */
            public LocalMessageData.Builder setUploaded(boolean value) {
                bitField0_ |= 1;
                uploaded_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0, after which build throws until uploaded is set again.
             */
            public LocalMessageData.Builder clearUploaded() {
                bitField0_ &= -2;
                uploaded_ = false;
                onChanged();
                return this;
            }

            public boolean hasLocalPicture() {
                return contentCase_ == 10;
            }

            /**
             * Without a field builder this reads content_ directly. With one, it asks the field
             * builder for its current message, but only while the picture is the selected case.
             */
            public LocalPicture getLocalPicture() {
                if (localPictureBuilder_ == null) {
                    if (contentCase_ == 10) {
                        return (LocalPicture) content_;
                    }
                    return LocalPicture.getDefaultInstance();
                }
                if (contentCase_ == 10) {
                    return localPictureBuilder_.getMessage();
                }
                return LocalPicture.getDefaultInstance();
            }

            /**
             * Selects the picture member and replaces any other member. Without a field builder a
             * null value throws here; with one, the field builder's setMessage does its own null
             * check.
             */
            public LocalMessageData.Builder setLocalPicture(LocalPicture value) {
                if (localPictureBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    content_ = value;
                    onChanged();
                } else {
                    localPictureBuilder_.setMessage(value);
                }
                contentCase_ = 10;
                return this;
            }

            /**
             * Calls build on the given builder, so a picture builder without uri makes this throw
             * UninitializedMessageException before anything changes.
             */
            public LocalMessageData.Builder setLocalPicture(LocalPicture.Builder builderForValue) {
                if (localPictureBuilder_ == null) {
                    content_ = builderForValue.build();
                    onChanged();
                } else {
                    localPictureBuilder_.setMessage(builderForValue.build());
                }
                contentCase_ = 10;
                return this;
            }

            /**
             * Without a field builder: if a non-default picture is already selected, the given one
             * is merged into it, so its uri wins when present; otherwise the given picture simply
             * becomes the selected member.
             */
            public LocalMessageData.Builder mergeLocalPicture(LocalPicture value) {
                if (localPictureBuilder_ == null) {
                    if ((contentCase_ == 10) && (content_ != LocalPicture.getDefaultInstance())) {
                        content_ = LocalPicture.newBuilder((LocalPicture) content_).mergeFrom(value).buildPartial();
                    } else {
                        content_ = value;
                    }
                    onChanged();
                } else {
                    if (contentCase_ == 10) {
                        localPictureBuilder_.mergeFrom(value);
                    }
                    localPictureBuilder_.setMessage(value);
                }
                contentCase_ = 10;
                return this;
            }

            /**
             * Does nothing in the plain path unless the picture is the selected member, so
             * clearing a picture while audio is selected keeps the audio.
             */
            public LocalMessageData.Builder clearLocalPicture() {
                if (localPictureBuilder_ == null) {
                    if (contentCase_ == 10) {
                        contentCase_ = 0;
                        content_ = null;
                        onChanged();
                    }
                } else {
                    if (contentCase_ == 10) {
                        contentCase_ = 0;
                        content_ = null;
                    }
                    localPictureBuilder_.clear();
                }
                return this;
            }

            /**
             * Requesting the nested builder selects the picture member at once, replacing any
             * other member even if the caller never edits the builder.
             */
            public LocalPicture.Builder getLocalPictureBuilder() {
                return getLocalPictureFieldBuilder().getBuilder();
            }

            /**
             * Returns the live view of the nested builder when one owns the picture, so reads
             * reflect unbuilt edits.
             */
            public LocalPictureOrBuilder getLocalPictureOrBuilder() {
                if (contentCase_ == 10) {
                    if (localPictureBuilder_ != null) {
                        return localPictureBuilder_.getMessageOrBuilder();
                    }
                }
                if (contentCase_ == 10) {
                    return (LocalPicture) content_;
                }
                return LocalPicture.getDefaultInstance();
            }

            /**
             * On first call, wraps the selected picture, or the default one when another member or
             * none was selected, in a field builder that takes ownership, and clears content_.
             * Every call then marks picture as the selected case and signals a change.
             */
            private SingleFieldBuilderV3<LocalPicture, LocalPicture.Builder, LocalPictureOrBuilder> getLocalPictureFieldBuilder() {
                if (localPictureBuilder_ == null) {
                    if (!(contentCase_ == 10)) {
                        content_ = LocalPicture.getDefaultInstance();
                    }
                    localPictureBuilder_ = new SingleFieldBuilderV3<>((LocalPicture) content_,
                        getParentForChildren(), isClean());

                    content_ = null;
                }
                contentCase_ = 10;
                onChanged();
                return localPictureBuilder_;
            }

            /**
             * True only while contentCase_ is 11, whichever form holds the video.
             */
            public boolean hasLocalVideo() {
                return contentCase_ == 11;
            }

            /**
             * Falls back to the default video whenever video is not the selected member, even if a
             * video field builder exists.
             */
            public LocalVideo getLocalVideo() {
                if (localVideoBuilder_ == null) {
                    if (contentCase_ == 11) {
                        return (LocalVideo) content_;
                    }
                    return LocalVideo.getDefaultInstance();
                }
                if (contentCase_ == 11) {
                    return localVideoBuilder_.getMessage();
                }
                return LocalVideo.getDefaultInstance();
            }

            /**
             * Replacing the selection with a video leaves no trace of the previous member in
             * content_.
             */
            public LocalMessageData.Builder setLocalVideo(LocalVideo value) {
                if (localVideoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    content_ = value;
                    onChanged();
                } else {
                    localVideoBuilder_.setMessage(value);
                }
                contentCase_ = 11;
                return this;
            }

            /**
             * builderForValue is built, not stored, so later edits to it do not affect this
             * builder.
             */
            public LocalMessageData.Builder setLocalVideo(LocalVideo.Builder builderForValue) {
                if (localVideoBuilder_ == null) {
                    content_ = builderForValue.build();
                    onChanged();
                } else {
                    localVideoBuilder_.setMessage(builderForValue.build());
                }
                contentCase_ = 11;
                return this;
            }

            /**
             * Without a field builder, an existing non-default video receives the given one's uri
             * and unknown fields; in every other plain-path case the given video is stored as the
             * member.
             */
            public LocalMessageData.Builder mergeLocalVideo(LocalVideo value) {
                if (localVideoBuilder_ == null) {
                    if ((contentCase_ == 11) && (content_ != LocalVideo.getDefaultInstance())) {
                        content_ = LocalVideo.newBuilder((LocalVideo) content_).mergeFrom(value).buildPartial();
                    } else {
                        content_ = value;
                    }
                    onChanged();
                } else {
                    if (contentCase_ == 11) {
                        localVideoBuilder_.mergeFrom(value);
                    }
                    localVideoBuilder_.setMessage(value);
                }
                contentCase_ = 11;
                return this;
            }

            /**
             * Unselects the video only when it is the selected member, and notifies a parent only
             * in that case on the plain path.
             */
            public LocalMessageData.Builder clearLocalVideo() {
                if (localVideoBuilder_ == null) {
                    if (contentCase_ == 11) {
                        contentCase_ = 0;
                        content_ = null;
                        onChanged();
                    }
                } else {
                    if (contentCase_ == 11) {
                        contentCase_ = 0;
                        content_ = null;
                    }
                    localVideoBuilder_.clear();
                }
                return this;
            }

            /**
             * The returned builder edits this builder's video in place; changes show up in
             * getLocalVideo and in the next build.
             */
            public LocalVideo.Builder getLocalVideoBuilder() {
                return getLocalVideoFieldBuilder().getBuilder();
            }

            /**
             * Prefers the live field builder view, then the stored message, then the default
             * instance.
             */
            public LocalVideoOrBuilder getLocalVideoOrBuilder() {
                if ((contentCase_ == 11) && (localVideoBuilder_ != null)) {
                    return localVideoBuilder_.getMessageOrBuilder();
                }
                if (contentCase_ == 11) {
                    return (LocalVideo) content_;
                }
                return LocalVideo.getDefaultInstance();
            }

            /**
             * Seeds the new field builder with the current video or, when video was not selected,
             * the default one; isClean tells it whether this builder has unsaved edits.
             */
            private SingleFieldBuilderV3<LocalVideo, LocalVideo.Builder, LocalVideoOrBuilder> getLocalVideoFieldBuilder() {
                if (localVideoBuilder_ == null) {
                    if (!(contentCase_ == 11)) {
                        content_ = LocalVideo.getDefaultInstance();
                    }
                    localVideoBuilder_ = new SingleFieldBuilderV3<>((LocalVideo) content_,
                        getParentForChildren(), isClean());

                    content_ = null;
                }
                contentCase_ = 11;
                onChanged();
                return localVideoBuilder_;
            }

            /**
             * Audio is member 12 of the content oneof.
             */
            public boolean hasLocalAudio() {
                return contentCase_ == 12;
            }

            /**
             * Same two-step lookup as the other members: content_ when no field builder exists,
             * otherwise the field builder's message, in both cases only when audio is selected.
             */
            public LocalAudio getLocalAudio() {
                if (localAudioBuilder_ == null) {
                    if (contentCase_ == 12) {
                        return (LocalAudio) content_;
                    }
                    return LocalAudio.getDefaultInstance();
                }
                if (contentCase_ == 12) {
                    return localAudioBuilder_.getMessage();
                }
                return LocalAudio.getDefaultInstance();
            }

            /**
             * Selects audio and stores the given message; the case is set after storing, in both
             * branches.
             */
            public LocalMessageData.Builder setLocalAudio(LocalAudio value) {
                if (localAudioBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    content_ = value;
                    onChanged();
                } else {
                    localAudioBuilder_.setMessage(value);
                }
                contentCase_ = 12;
                return this;
            }

            /**
             * Example: passing LocalAudio.newBuilder() with no uri throws, because build requires
             * uri.
             */
            public LocalMessageData.Builder setLocalAudio(LocalAudio.Builder builderForValue) {
                if (localAudioBuilder_ == null) {
                    content_ = builderForValue.build();
                    onChanged();
                } else {
                    localAudioBuilder_.setMessage(builderForValue.build());
                }
                contentCase_ = 12;
                return this;
            }

            /**
             * Plain path example: a selected audio with uri "x" merged with one holding uri "y"
             * ends with "y", while merging into a selected picture replaces the picture outright.
             */
            public LocalMessageData.Builder mergeLocalAudio(LocalAudio value) {
                if (localAudioBuilder_ == null) {
                    if ((contentCase_ == 12) && (content_ != LocalAudio.getDefaultInstance())) {
                        content_ = LocalAudio.newBuilder((LocalAudio) content_).mergeFrom(value).buildPartial();
                    } else {
                        content_ = value;
                    }
                    onChanged();
                } else {
                    if (contentCase_ == 12) {
                        localAudioBuilder_.mergeFrom(value);
                    }
                    localAudioBuilder_.setMessage(value);
                }
                contentCase_ = 12;
                return this;
            }

            /**
             * Leaves other selected members alone; only a selected audio is removed.
             */
            public LocalMessageData.Builder clearLocalAudio() {
                if (localAudioBuilder_ == null) {
                    if (contentCase_ == 12) {
                        contentCase_ = 0;
                        content_ = null;
                        onChanged();
                    }
                } else {
                    if (contentCase_ == 12) {
                        contentCase_ = 0;
                        content_ = null;
                    }
                    localAudioBuilder_.clear();
                }
                return this;
            }

            /**
             * Selecting audio this way also replaces any other content member.
             */
            public LocalAudio.Builder getLocalAudioBuilder() {
                return getLocalAudioFieldBuilder().getBuilder();
            }

            /**
             * Read-only view of the current audio, live while a field builder owns it.
             */
            public LocalAudioOrBuilder getLocalAudioOrBuilder() {
                if ((contentCase_ == 12) && (localAudioBuilder_ != null)) {
                    return localAudioBuilder_.getMessageOrBuilder();
                }
                if (contentCase_ == 12) {
                    return (LocalAudio) content_;
                }
                return LocalAudio.getDefaultInstance();
            }

            /**
             * The field builder takes over the audio value, and content_ is set to null because
             * from now on the field builder is the one place the value lives.
             */
            private SingleFieldBuilderV3<LocalAudio, LocalAudio.Builder, LocalAudioOrBuilder> getLocalAudioFieldBuilder() {
                if (localAudioBuilder_ == null) {
                    if (!(contentCase_ == 12)) {
                        content_ = LocalAudio.getDefaultInstance();
                    }
                    localAudioBuilder_ = new SingleFieldBuilderV3<>((LocalAudio) content_,
                        getParentForChildren(), isClean());

                    content_ = null;
                }
                contentCase_ = 12;
                onChanged();
                return localAudioBuilder_;
            }

            /**
             * Document is member 13, the last of the content oneof.
             */
            public boolean hasLocalDocument() {
                return contentCase_ == 13;
            }

            /**
             * Returns the selected document from content_ or from its field builder, and the
             * default document otherwise.
             */
            public LocalDocument getLocalDocument() {
                if (localDocumentBuilder_ == null) {
                    if (contentCase_ == 13) {
                        return (LocalDocument) content_;
                    }
                    return LocalDocument.getDefaultInstance();
                }
                if (contentCase_ == 13) {
                    return localDocumentBuilder_.getMessage();
                }
                return LocalDocument.getDefaultInstance();
            }

            /**
             * Example: after setLocalDocument, getContentCase returns LOCALDOCUMENT, and
             * hasLocalPicture, hasLocalVideo and hasLocalAudio are all false.
             */
            public LocalMessageData.Builder setLocalDocument(LocalDocument value) {
                if (localDocumentBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    content_ = value;
                    onChanged();
                } else {
                    localDocumentBuilder_.setMessage(value);
                }
                contentCase_ = 13;
                return this;
            }

            /**
             * Building the given builder here freezes its current state into this builder.
             */
            public LocalMessageData.Builder setLocalDocument(LocalDocument.Builder builderForValue) {
                if (localDocumentBuilder_ == null) {
                    content_ = builderForValue.build();
                    onChanged();
                } else {
                    localDocumentBuilder_.setMessage(builderForValue.build());
                }
                contentCase_ = 13;
                return this;
            }

            /**
             * On the plain path an unselected or default document is replaced by the given one,
             * and an existing one absorbs the given one's fields.
             */
            public LocalMessageData.Builder mergeLocalDocument(LocalDocument value) {
                if (localDocumentBuilder_ == null) {
                    if ((contentCase_ == 13) && (content_ != LocalDocument.getDefaultInstance())) {
                        content_ = LocalDocument.newBuilder((LocalDocument) content_).mergeFrom(value).buildPartial();
                    } else {
                        content_ = value;
                    }
                    onChanged();
                } else {
                    if (contentCase_ == 13) {
                        localDocumentBuilder_.mergeFrom(value);
                    }
                    localDocumentBuilder_.setMessage(value);
                }
                contentCase_ = 13;
                return this;
            }

            /**
             * After removing a selected document the case is 0 and getContentCase reports
             * CONTENT_NOT_SET.
             */
            public LocalMessageData.Builder clearLocalDocument() {
                if (localDocumentBuilder_ == null) {
                    if (contentCase_ == 13) {
                        contentCase_ = 0;
                        content_ = null;
                        onChanged();
                    }
                } else {
                    if (contentCase_ == 13) {
                        contentCase_ = 0;
                        content_ = null;
                    }
                    localDocumentBuilder_.clear();
                }
                return this;
            }

            /**
             * Requesting this builder makes document the selected member immediately.
             */
            public LocalDocument.Builder getLocalDocumentBuilder() {
                return getLocalDocumentFieldBuilder().getBuilder();
            }

            /**
             * The view may be a builder, so callers must not cast it to LocalDocument.
             */
            public LocalDocumentOrBuilder getLocalDocumentOrBuilder() {
                if ((contentCase_ == 13) && (localDocumentBuilder_ != null)) {
                    return localDocumentBuilder_.getMessageOrBuilder();
                }
                if (contentCase_ == 13) {
                    return (LocalDocument) content_;
                }
                return LocalDocument.getDefaultInstance();
            }

            /**
             * Written with explicit this but follows the same steps as the other content field
             * builders: seed, take ownership, clear content_, select case 13.
             */
            private SingleFieldBuilderV3<LocalDocument, LocalDocument.Builder, LocalDocumentOrBuilder> getLocalDocumentFieldBuilder() {
                if (localDocumentBuilder_ == null) {
                    if (!(contentCase_ == 13)) {
                        this.content_ = LocalDocument.getDefaultInstance();
                    }
                    this.localDocumentBuilder_ = new SingleFieldBuilderV3<>((LocalDocument) this.content_,
                        getParentForChildren(), isClean());

                    this.content_ = null;
                }
                this.contentCase_ = 13;
                onChanged();
                return this.localDocumentBuilder_;
            }

            /**
             * Bit 32 (0x20) marks the thumb present, independent of which content member is
             * selected.
             */
            public boolean hasThumb() {
                return (this.bitField0_ & 32) == 32;
            }

            /**
             * Reads from the field builder once it exists, otherwise from thumb_, with the default
             * Thumb standing in for null.
             */
            public Files.Thumb getThumb() {
                if (this.thumbBuilder_ == null) {
                    return ((this.thumb_ == null) ? Files.Thumb.getDefaultInstance() : this.thumb_);
                }
                return this.thumbBuilder_.getMessage();
            }

            /**
             * Replaces the whole thumb and sets bit 32. In the plain path a null value throws
             * before anything changes.
             */
            public LocalMessageData.Builder setThumb(Files.Thumb value) {
                if (this.thumbBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.thumb_ = value;
                    onChanged();
                } else {
                    this.thumbBuilder_.setMessage(value);
                }
                this.bitField0_ |= 32;
                return this;
            }

            /**
             * The thumb is built from the given builder at call time, so the Thumb's own build
             * rules apply here.
             */
            public LocalMessageData.Builder setThumb(Files.Thumb.Builder builderForValue) {
                if (this.thumbBuilder_ == null) {
                    this.thumb_ = builderForValue.build();
                    onChanged();
                } else {
                    this.thumbBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 32;
                return this;
            }

            /**
             * Plain path: merges into the existing thumb only when bit 32 is set and thumb_ is a
             * non-null, non-default value; otherwise the given thumb is stored as is. Bit 32 ends
             * up set in every case.
             */
            public LocalMessageData.Builder mergeThumb(Files.Thumb value) {
                if (this.thumbBuilder_ == null) {
                    if (((this.bitField0_ & 0x20) == 32) && (this.thumb_ != null) && (this.thumb_ != Files.Thumb.getDefaultInstance())) {
                        this.thumb_ = Files.Thumb.newBuilder(this.thumb_).mergeFrom(value).buildPartial();
                    } else {
                        this.thumb_ = value;
                    }
                    onChanged();
                } else {
                    this.thumbBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 32;
                return this;
            }

            /**
             * Drops the value (or clears the field builder) and clears bit 32 with the mask -33,
             * which is ~32.
             */
            public LocalMessageData.Builder clearThumb() {
                if (this.thumbBuilder_ == null) {
                    this.thumb_ = null;
                    onChanged();
                } else {
                    this.thumbBuilder_.clear();
                }
                this.bitField0_ &= -33;
                return this;
            }

            /**
             * Sets bit 32 before handing out the nested builder, so merely calling this makes
             * hasThumb true and the thumb part of the next build.
             */
            public Files.Thumb.Builder getThumbBuilder() {
                this.bitField0_ |= 32;
                onChanged();
                return getThumbFieldBuilder().getBuilder();
            }

            /**
             * Live builder view when the thumb field builder exists, else the stored thumb or the
             * default Thumb.
             */
            public Files.ThumbOrBuilder getThumbOrBuilder() {
                if (this.thumbBuilder_ != null) {
                    return this.thumbBuilder_.getMessageOrBuilder();
                }
                return ((this.thumb_ == null) ? Files.Thumb.getDefaultInstance() : this.thumb_);
            }

            /**
             * Seeds the field builder with getThumb(), which is the default Thumb when none was
             * set, then clears thumb_ so the field builder is the only holder.
             */
            private SingleFieldBuilderV3<Files.Thumb, Files.Thumb.Builder, Files.ThumbOrBuilder> getThumbFieldBuilder() {
                if (this.thumbBuilder_ == null) {
                    this.thumbBuilder_ = new SingleFieldBuilderV3<>(getThumb(),
                        getParentForChildren(), isClean());

                    this.thumb_ = null;
                }
                return this.thumbBuilder_;
            }

            /**
             * Narrowed return type for chaining on LocalMessageData.Builder.
             */
            public final LocalMessageData.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalMessageData.Builder) super.setUnknownFields(unknownFields));
            }

            public final LocalMessageData.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return ((LocalMessageData.Builder) super.mergeUnknownFields(unknownFields));
            }
        }

        /**
         * Names the selected member of the content oneof by field number, with CONTENT_NOT_SET for
         * 0.
         */
        public static enum ContentCase
            implements Internal.EnumLite {
            LOCALPICTURE(10),

            LOCALVIDEO(11),

            LOCALAUDIO(12),

            LOCALDOCUMENT(13),

            CONTENT_NOT_SET(0);

            private final int value;

            private ContentCase(int value) {
                this.value = value;
            }

            /**
             * Deprecated alias that returns exactly what forNumber returns.
             */
            @Deprecated
            public static ContentCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps 10 to 13 to the four members and 0 to CONTENT_NOT_SET. Any other number yields
             * null.
             */
            public static ContentCase forNumber(int value) {
                switch (value) {
                    case 10:
                        return LOCALPICTURE;
                    case 11:
                        return LOCALVIDEO;
                    case 12:
                        return LOCALAUDIO;
                    case 13:
                        return LOCALDOCUMENT;
                    case 0:
                        return CONTENT_NOT_SET;
                }
                return null;
            }

            /**
             * Gives back the field number passed to the constant's constructor, for example 12 for
             * LOCALAUDIO.
             */
            public int getNumber() {
                return this.value;
            }
        }
    }

    /**
     * Casts to the lite registry and defers to the overload below.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * The body is empty, so the registry is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Returns the file descriptor stored by the assigner in the static block below.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Descriptor and accessor table for each of the five messages. They are filled once by the
     * static block, and the nested classes' getDescriptor and internalGetFieldAccessorTable
     * methods read them.
     */
    private static final Descriptors.Descriptor internal_static_common_LocalAudio_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_common_LocalAudio_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_common_LocalDocument_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_common_LocalDocument_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_common_LocalMessageData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_common_LocalMessageData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_common_LocalPicture_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_common_LocalPicture_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_common_LocalVideo_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_common_LocalVideo_fieldAccessorTable;
    /**
     * Not final because it is assigned from inside the assigner callback rather than directly in
     * the static block.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized file descriptor data, passed as is to the descriptor builder below. Its
        // contents must stay consistent with the field numbers, names and message order the
        // classes above rely on.
        String[] descriptionData = {"\n\024local.messages.proto\022\006common\032\013files.proto\"\205\002\n\020LocalMessageData\022\027\n\buploaded\030\001 \002(\b:\005false\022,\n\flocalPicture\030\n \001(\0132\024.common.LocalPictureH\000\022(\n\nlocalVideo\030\013 \001(\0132\022.common.LocalVideoH\000\022(\n\nlocalAudio\030\f \001(\0132\022.common.LocalAudioH\000\022.\n\rlocalDocument\030\r \001(\0132\025.common.LocalDocumentH\000\022\033\n\005thumb\030\016 \001(\0132\f.files.ThumbB\t\n\007content\"\034\n\rLocalDocument\022\013\n\003uri\030\001 \002(\t\"\033\n\014LocalPicture\022\013\n\003uri\030\001 \002(\t\"\031\n\nLocalVideo\022\013\n\003uri\030\001 \002(\t\"\031\n\nLocalAudio\022\013\n\003uri\030\001 \002(\tB\030\n\026im.yzer.chat.api.proto"};
        // The callback receives the built file descriptor and stores it. Returning null tells the
        // runtime that no extension registry is needed to re-read option data.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                    LocalMessages.descriptor = root;
                    return null;
                }
            };

        // Builds the file descriptor from the serialized data, resolving its dependency against
        // the Files descriptor, which must therefore be available first.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptionData,
            new Descriptors.FileDescriptor[]{Files.getDescriptor()}, assigner);

        // Message types are looked up by index in declaration order. Index 0 must be
        // LocalMessageData; swapping indices would tie a class to another message's fields.
        internal_static_common_LocalMessageData_descriptor = getDescriptor().getMessageTypes().get(0);
        // One accessor name per field, in field order, followed by the oneof name. Each name X is
        // resolved by reflection to methods such as getX, hasX and setX, so renaming a method
        // without updating this list breaks reflection.
        internal_static_common_LocalMessageData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_common_LocalMessageData_descriptor, new String[]{
            "Uploaded", "LocalPicture", "LocalVideo", "LocalAudio", "LocalDocument", "Thumb", "Content"});

        // Index 1 is taken as LocalDocument, with one field resolved through the accessor name
        // Uri.
        internal_static_common_LocalDocument_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_common_LocalDocument_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_common_LocalDocument_descriptor, new String[]{
            "Uri"});

        // Index 2 is taken as LocalPicture, whose table resolves getUri, hasUri and setUri on
        // LocalPicture and its Builder.
        internal_static_common_LocalPicture_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_common_LocalPicture_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_common_LocalPicture_descriptor, new String[]{
            "Uri"});

        // Index 3 is taken as LocalVideo, again with the single accessor name Uri.
        internal_static_common_LocalVideo_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_common_LocalVideo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_common_LocalVideo_descriptor, new String[]{
            "Uri"});

        // Index 4 is taken as LocalAudio, the last message type used here.
        internal_static_common_LocalAudio_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_common_LocalAudio_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_common_LocalAudio_descriptor, new String[]{
            "Uri"});

        // Calls Files.getDescriptor once more, which initializes the Files class if that has not
        // happened yet; the returned descriptor is not stored.
        Files.getDescriptor();
    }
}
