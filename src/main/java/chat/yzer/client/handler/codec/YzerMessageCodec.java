/*
 * Converts between YzerMessage objects and their wire bytes. encode writes a 15-byte header of
 * type, flags, part, id and size, then a body laid out by message subtype. decode reads the same
 * header fields in the same order, then picks a body parser from the encrypted flag and the packet
 * type. The auth id in Start and Reconnect bodies comes from authKeyProvider, and idProvider fills
 * in ids that are still 0. encode releases the message on every path and hands the new buffer to
 * its caller. decode returns null for malformed input, after firing a ProtocolException, and for
 * unknown types, after only logging a warning.
 */
package chat.yzer.client.handler.codec;

import chat.yzer.client.exception.ProtocolException;
import chat.yzer.client.handler.codec.crypto.CryptoUtils;
import chat.yzer.client.internal.YzerHexDumper;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.Byte2MessageCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessage.DhPacket;
import chat.yzer.client.messages.YzerMessage.Encrypted;
import chat.yzer.client.messages.YzerMessage.Ntp;
import chat.yzer.client.messages.YzerMessage.Plain;
import chat.yzer.client.messages.YzerMessage.Reconnect;
import chat.yzer.client.messages.YzerMessage.Start;
import chat.yzer.client.messages.YzerMessageCallback;
import chat.yzer.client.messages.YzerMessageHeader;
import chat.yzer.client.runtime.YzerMessageIdProvider;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.CharsetUtil;
import io.netty.util.internal.ThreadLocalRandom;
import io.reactivex.subjects.CompletableSubject;

import timber.log.Timber;

public class YzerMessageCodec extends Byte2MessageCodec<YzerMessage> {

    private final AuthKeyProvider authKeyProvider;
    /**
     * Supplies the message id whenever a header carries 0; that id is written into the header and
     * registered on the message callback.
     */
    private final YzerMessageIdProvider idProvider;

    public YzerMessageCodec(AuthKeyProvider authKeyProvider,
                            YzerMessageIdProvider idProvider) {
        this.authKeyProvider = authKeyProvider;
        this.idProvider = idProvider;
    }

    @Override
    public ByteBuf encode(ClientContext context,
                             YzerMessage message,
                             CompletableSubject encodeResult) {
        // On success the caller owns this buffer. It is released here only on the oversize branch
        // below.
        ByteBuf out = context.alloc().directBuffer();
        try {
            YzerMessageHeader header = message.header();
            long msgId = header.messageId() == 0 ? idProvider.reserveId() : header.messageId();
            // Flags byte layout: bit 7 encrypted, bit 6 duplicate, bit 5 part, bits 4-3 qos. Only
            // the low two bits of qos survive the 0x18 mask. For example, encrypted with qos 1
            // gives 128 | 8 = 136, and qos 5 gives 40 & 0x18 = 8, the same as qos 1.
            int flags = (header.isEncrypted() ? 128 : 0) |
                    (header.isDuplicate() ? 64 : 0) |
                    (header.isPart() ? 32 : 0) |
                    (header.qos() << 3 & 0x18);
            // The header field order and widths (2+1+2+8+2) must match decodeMessageInternal and
            // the size offset read by YzerFramedCodec.
            out.writeShort(header.packetType())
                    .writeByte(flags)
                    .writeShort(header.part())
                    .writeLong(msgId)
                    .writeShort(message.size());
            if (message instanceof Encrypted) {
                ByteBuf encryptedMessage = ((Encrypted) message).encryptedMessage();
                ByteBuf messageKey = ((Encrypted) message).messageKey();
                // out is released before the throw because the caller never receives it; the
                // message itself is still released in the finally block.
                if (message.size() > 65200) {
                    out.release();
                    throw new IllegalStateException("Received oversize message. Should slice into separate messages with part flag");
                }
                // The key goes first because the decoder takes the first 16 bytes as the message
                // key and the rest as ciphertext.
                out.writeBytes(messageKey)
                        .writeBytes(encryptedMessage);
                Timber.v("Encoded YzerMessage.Encrypted %d -> %s \nfor authId %s",
                        msgId, YzerHexDumper.hexDump(out), authKeyProvider.authId());
            } else if (message instanceof Plain) {
                ByteBuf protoPacket = ((Plain) message).protoPacket();
                ByteBuf hash = ((Plain) message).hash();
                // The body ends with paddingSize random bytes and then one byte holding
                // paddingSize, which the decoder reads from the last byte of the frame.
                int paddingSize = message.paddingSize();
                byte[] padding = new byte[paddingSize];
                // A hash is computed only when none was supplied (an identity check against
                // EMPTY_BUFFER). It is the SHA-256 of the 2-byte action id followed by the proto
                // bytes. The indexed writeBytes copies those bytes without moving protoPacket's
                // reader index, so the full packet is still written below.
                if (hash == Unpooled.EMPTY_BUFFER) {
                    ByteBuf hashInput = context.alloc().buffer()
                            .writeShort(((Plain) message).actionId())
                            .writeBytes(protoPacket, protoPacket.readerIndex(), protoPacket.readableBytes());
                    try {
                        hash = Unpooled.wrappedBuffer(CryptoUtils.sha256(hashInput.nioBuffer()));
                    } finally {
                        hashInput.release();
                    }
                }
                ThreadLocalRandom.current().nextBytes(padding);
                // Body layout is actionId(2), proto, hash, padding, then the padding length. A
                // 10-byte proto with 5 padding bytes gives 2+10+32+5+1 = 50, and the decoder
                // recovers bodySize = 50-5-1-32 = 12, leaving a 10-byte proto.
                out.writeShort(((Plain) message).actionId())
                        .writeBytes(protoPacket)
                        .writeBytes(hash)
                        .writeBytes(padding)
                        .writeByte(paddingSize);
                Timber.v("Encoded YzerMessage.Plain %d -> %s",
                        msgId, YzerHexDumper.hexDump(out));
            } else if (message instanceof Start) {
                // Start and Reconnect share the same 10-byte body, the auth id (8) then the
                // version (2), which decode cases 0 and 8 read back.
                out.writeLong(authKeyProvider.authId())
                        .writeShort(((Start) message).version());
                Timber.v("Encoded YzerMessage.Start %d -> %s",
                        msgId, YzerHexDumper.hexDump(out));
            } else if (message instanceof Reconnect) {
                out.writeLong(authKeyProvider.authId())
                        .writeShort(((Reconnect) message).version());
                Timber.v("Encoded YzerMessage.Reconnect %d -> %s",
                        msgId, YzerHexDumper.hexDump(out));
            } else if (message instanceof DhPacket) {
                ByteBuf dhPacket = ((DhPacket) message).dhPacket();
                ByteBuf hash = ((DhPacket) message).hash();
                // Unlike Plain, the DH hash covers only the packet bytes, without the action id.
                // nioBuffer leaves the reader index unchanged, so the whole packet is still copied
                // below.
                hash = hash == Unpooled.EMPTY_BUFFER ?
                        Unpooled.wrappedBuffer(CryptoUtils.sha256(dhPacket.nioBuffer())) :
                        hash;
                out.writeByte(((DhPacket) message).actionId())
                        .writeBytes(dhPacket)
                        .writeBytes(hash);
                Timber.v("Encoded YzerMessage.DhPacket %s -> %s",
                        msgId, YzerHexDumper.hexDump(out));
            } else if (message instanceof Ntp) {
                // 24-byte body: the local send time followed by two zero longs. Decode case 242
                // reads three longs from the response.
                out.writeLong(System.currentTimeMillis()).writeLong(0).writeLong(0);
                Timber.v("Encoded YzerMessage.Ntp %d -> %s",
                        msgId, YzerHexDumper.hexDump(out));
            } else {
                // Any other subtype is sent as a header with no body.
                Timber.v("Encoded %s %d -> %s",
                        message.getClass().getSimpleName(), msgId, YzerHexDumper.hexDump(out));
            }
            // Completion of encodeResult is routed to the callback's onFlushed and failure to
            // onException; the Timber subscriber only logs.
            message.callback().registerId(msgId);
            encodeResult
                    .doOnError(e -> message.callback().onException(e))
                    .doOnComplete(() -> message.callback().onFlushed())
                    .subscribe(() -> Timber.v("Encode onComplete"),
                            e -> Timber.e(e, "Encode onError"));
        } finally {
            // Runs on every path, including thrown exceptions, so callers must not touch the
            // message after encode. Its bytes have already been copied into out.
            message.release();
        }
        return out;
    }

    @Override
    public YzerMessage decode(ClientContext context, ByteBuf in) {
        // The dump is taken first because decoding advances the reader index.
        String dump = YzerHexDumper.hexDump(in);
        YzerMessage message = decodeMessageInternal(context, in);
        if (message != null)
            Timber.v("Received message: %s as\n(%d -> %s)", dump, message.header().messageId(), message);
        return message;
    }

    private YzerMessage decodeMessageInternal(ClientContext context, ByteBuf in) {
        YzerMessageHeader.Builder builder = YzerMessageHeader.builder();
        // Consumes the 15 header bytes in encode's order. The qos value unpacked from the flags
        // always lies in 0..3.
        builder.withPacketType(in.readUnsignedShort());
        int flags = in.readUnsignedByte();
        YzerMessageHeader header = builder
                .withIsEncrypted((flags & 0x80) != 0)
                .withIsDuplicate((flags & 0x40) != 0)
                .withIsPart((flags & 0x20) != 0)
                .withQos((byte) ((flags & 0x18) >> 3))
                .withPart(in.readUnsignedShort())
                .withMessageId(in.readLong())
                .withMessageSize(in.readUnsignedShort())
                .build();
        if (header.isEncrypted()) {
            // Only types 3, 6 and 7 may carry the encrypted flag. Any other type fires a
            // ProtocolException and yields null.
            if (header.packetType() != 3 && header.packetType() != 6 && header.packetType() != 7) {
                Timber.e("Only DATA, INVOKE and RESPONSE packets support encryption. AuthId: %s, Packet: %s",
                        authKeyProvider.authId(), YzerHexDumper.hexDump(in));
                context.fireError(new ProtocolException("Only DATA, INVOKE and RESPONSE packets support encryption"));
                return null;
            } else {
                // At least 16 bytes are needed for the message key; whatever follows, possibly
                // nothing, becomes the ciphertext. Retained slices share in's memory but hold
                // their own references.
                if (!checkSliceLength(context, in, 16, 0)) {
                    return null;
                }
                return YzerMessage.encrypted(header, YzerMessageCallback.VOID_CALLBACK)
                        .withMessageKey(in.readRetainedSlice(16))
                        .withEncrypedMessage(in.retainedSlice())
                        .build();
            }
        }
        switch (header.packetType()) {
            case 3:
            case 6:
            case 7:
                // the last byte of the frame holds the padding size
                if (!checkSliceLength(context, in, 1, 0)) {
                    return null;
                }
                // An absolute get reads the trailing padding byte without moving the reader index.
                int paddingSize = in.getUnsignedByte(in.readerIndex() + in.readableBytes() - 1);
                // bodySize counts the action id plus the proto and is taken from the header size,
                // not from the readable bytes. With messageSize 50 and padding 5 it is 12, and the
                // check then needs a 10-byte proto plus 2+32 bytes readable.
                int bodySize = header.messageSize() - paddingSize - 1 - 32;
                if (!checkSliceLength(context, in, bodySize - Short.BYTES, Short.BYTES + 32)) {
                    return null;
                }
                return YzerMessage.plain(header, YzerMessageCallback.VOID_CALLBACK)
                        .withActionId(in.readUnsignedShort())
                        .withProtoPackaet(in.readRetainedSlice(bodySize - Short.BYTES))
                        .withHash(in.readRetainedSlice(32))
                        .build();
            case 21:
                // After the 1-byte action id, messageSize - 33 bytes are the DH packet. The hash
                // is whatever remains, taken by retainedSlice without advancing. For example,
                // messageSize 100 gives a 67-byte packet.
                if (!checkSliceLength(context, in, header.messageSize() - 32 - 1, 1)) {
                    return null;
                }
                return YzerMessage.dh(header)
                        .withActionId(in.readUnsignedByte())
                        .withDhPacket(in.readRetainedSlice(header.messageSize() - 32 - 1))
                        .withHash(in.retainedSlice())
                        .build();
            case 20:
                return YzerMessage.recreateAuthKey(header);
            case 22:
                // A code byte followed by messageSize - 1 bytes of UTF-8 text.
                if (!checkSliceLength(context, in, header.messageSize() - 1, 1)) {
                    return null;
                }
                return YzerMessage.nack(header)
                        .withCode(in.readUnsignedByte())
                        .withMessage(in.readCharSequence(header.messageSize() - 1, CharsetUtil.UTF_8))
                        .build();
            case 4:
                return YzerMessage.ack(header);
            // This and the following fixed-size cases call no checkSliceLength. A frame too short
            // for their fields makes the ByteBuf read throw IndexOutOfBoundsException instead of
            // firing a ProtocolException.
            case 9:
                return YzerMessage.addrChange(header)
                        .withAddr(in.readInt()).build();
            case 0:
                return YzerMessage.start(header)
                        .withAuthId(in.readLong())
                        .withVersion(in.readUnsignedShort())
                        .build();
            case 8:
                return YzerMessage.reconnect(header)
                        .withAuthId(in.readLong())
                        .withVersion(in.readUnsignedShort())
                        .build();
            // Only the top bit of the single body byte is used, as the keep-data flag.
            case 17:
                return YzerMessage.forceLogout(header)
                        .withKeepData((in.readUnsignedByte() & 0b1000_0000) != 0).build();
            case 5:
                return YzerMessage.pack(header)
                        .withServerId(in.readLong())
                        .build();
            case 19:
                return YzerMessage.reconnectTo(header)
                        .withAddr(in.readInt())
                        .withPort(in.readUnsignedShort())
                        .build();
            // PING and PONG return shared instances, so the received header is not kept.
            case 1:
                return YzerMessage.PING;
            case 2:
                return YzerMessage.PONG;
            case 18:
                return YzerMessage.suspendFor(header)
                        .withSuspend(in.readUnsignedShort())
                        .build();
            case 16:
                return YzerMessage.versionReject(header);

            // 240 and 241 differ only in the boolean passed to qos.
            case 240:
                return YzerMessage.qos(header, false).withQoS(in.readByte()).build();
            case 241:
                return YzerMessage.qos(header, true).withQoS(in.readByte()).build();
            case 242:
                // The three longs come from the frame; the local receive time is stamped at decode
                // time.
                return YzerMessage.ntpResponse(header)
                        .withClientRequestTime(in.readLong())
                        .withServerReceiveTime(in.readLong())
                        .withServerResponseTime(in.readLong())
                        .withClientReceiveTime(System.currentTimeMillis())
                        .build();
            // Unknown types return null without firing an error.
            default:
                Timber.w("Received unknown message: %s", YzerHexDumper.hexDump(in));
                return null;
        }
    }

    /**
     * Passes when length is non-negative and length + extra bytes are readable. A negative length
     * arises when the header size is below the fixed overhead: messageSize 20 with padding 0 gives
     * bodySize -13 and a proto length of -15. On failure it logs, fires a ProtocolException, and
     * the caller returns null.
     */
    private boolean checkSliceLength(ClientContext context, ByteBuf in, int length, int extra) {
        if (length >= 0 && length + extra <= in.readableBytes()) {
            return true;
        }
        Timber.e("Malformed message length %d, readable %d: %s",
                length, in.readableBytes(), YzerHexDumper.hexDump(in));
        context.fireError(new ProtocolException("Malformed message length"));
        return false;
    }

    @Override
    protected boolean aceptable(Object o) {
        return o instanceof YzerMessage;
    }

}
