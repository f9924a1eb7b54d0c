/*
 * Converts messages between plain and encrypted form, using the key from AuthKeyProvider. encode
 * turns a Plain message flagged for encryption into an Encrypted one, and decode turns an
 * Encrypted message back into a Plain one. Each conversion releases the input message and returns
 * a new message whose slices hold their own references. When no key is present, a flagged message
 * passes through unchanged with a warning. An encrypted-flagged message on decode that is not an
 * Encrypted instance is released and dropped.
 */
package chat.yzer.client.handler.codec;

import chat.yzer.client.handler.codec.crypto.CryptoUtils;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.MessageCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessage.Encrypted;
import chat.yzer.client.messages.YzerMessage.Plain;
import chat.yzer.client.messages.YzerMessageCallback;
import chat.yzer.client.messages.YzerMessageHeader;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.reactivex.subjects.CompletableSubject;

import java.nio.ByteBuffer;

import timber.log.Timber;

public class YzerMessageCryptoCodec extends MessageCodec<YzerMessage> {

    /**
     * hasAuthKey is checked on every call, so messages encode and decode differently depending on
     * whether a key is present at that moment.
     */
    private final AuthKeyProvider authKey;

    public YzerMessageCryptoCodec(AuthKeyProvider authKey) {
        this.authKey = authKey;
    }

    @Override
    public YzerMessage encode(ClientContext context,
                              YzerMessage message,
                              CompletableSubject encodeResult) {
        // Encryption needs both a subtype that supports it and the header's encrypted flag.
        boolean shouldEncrypt = message.supportEncryption() && message.header().isEncrypted();
        if (shouldEncrypt && authKey.hasAuthKey()) {
            if (message instanceof Plain) {
                Plain origMessage = (Plain) message;
                // The plaintext is the 2-byte action id followed by the proto bytes. The buffer is
                // sized to exactly that.
                ByteBuf plainBuf = context.alloc().directBuffer(origMessage.protoPacket().readableBytes() + Short.BYTES)
                        .writeShort(origMessage.actionId())
                        .writeBytes(origMessage.protoPacket());
                try {
                    ByteBuffer plainBytes = plainBuf.nioBuffer();
                    ByteBuf encryptedBuf = Unpooled.wrappedBuffer(
                            CryptoUtils.encryptPayload(authKey.get(), plainBytes, plainBytes.position(), plainBytes.limit() - plainBytes.position()));
                    try {
                        // the first 16 bytes of the encrypted payload are the message key
                        return YzerMessage.encrypted(
                                YzerMessageHeader.builder(message.header())
                                        .withIsEncrypted(true)
                                        .build(), message.callback())
                                .withMessageKey(encryptedBuf.readRetainedSlice(16))
                                .withEncrypedMessage(encryptedBuf.retainedSlice())
                                .build();
                    } finally {
                        // The original message is released once the encrypted copy exists.
                        // encryptedBuf is released after both retained slices have taken their own
                        // references, so the slices remain valid.
                        message.release();
                        encryptedBuf.release();
                    }
                } finally {
                    plainBuf.release();
                }
            } else {
                // Messages flagged for encryption that are not Plain, such as ones already
                // Encrypted, pass through unchanged.
                return message;
            }
        } else {
            if(shouldEncrypt) {
                Timber.w("Should encrypt message, but local auth key is absent");
            }
            return message;
        }
    }

    @Override
    public YzerMessage decode(ClientContext context, YzerMessage in) {
        boolean shouldDecrypt = in.header().isEncrypted();
        if(shouldDecrypt && authKey.hasAuthKey()) {
            if(in instanceof Encrypted) {
                Encrypted encrypted = (Encrypted) in;
                if(!encrypted.retained()) {
                    Timber.w("Received non retained message in YzerMessageCryptoCodec.decode: %s", in);
                }
                // Key and ciphertext are rejoined into one contiguous buffer, the reverse of the
                // split made in encode.
                ByteBuf rawBuf = context.alloc().directBuffer(in.payloadSize())
                        .writeBytes(encrypted.messageKey())
                        .writeBytes(encrypted.encryptedMessage());
                try {
                    ByteBuffer nio = rawBuf.nioBuffer();
                    ByteBuf payload = Unpooled.wrappedBuffer(CryptoUtils.decryptPayload(authKey.get(), nio, nio.position(), nio.limit() - nio.position()));
                    try {
                        // The new size is the decrypted length plus 16; a 12-byte payload gives
                        // 28. The hash is left as EMPTY_BUFFER.
                        YzerMessageHeader newHeader = YzerMessageHeader.builder(in.header())
                                .withIsEncrypted(false)
                                .withMessageSize(payload.readableBytes() + 16)
                                .build();
                        // Reading the action id advances the reader index, so the retained slice
                        // holds only the proto bytes.
                        int actionId = payload.readUnsignedShort();
                        return YzerMessage.plain(newHeader, YzerMessageCallback.VOID_CALLBACK)
                                .withHash(Unpooled.EMPTY_BUFFER)
                                .withActionId(actionId)
                                .withProtoPackaet(payload.retainedSlice()).build();
                    } finally {
                        payload.release();
                    }
                } finally {
                    // Both the input and the rejoined buffer are released on every outcome,
                    // including a failed decryption.
                    in.release();
                    rawBuf.release();
                }
            } else {
                // A message flagged as encrypted that is not an Encrypted instance is released and
                // dropped by returning null.
                in.release();
                return null;
            }
        } else {
            if(shouldDecrypt && !authKey.hasAuthKey()) {
                Timber.w("Encrypted message received, but local auth key is absent");
            }
            // Without a key, an encrypted message is returned still encrypted.
            return in;
        }
    }

    @Override
    protected boolean acceptable(Object o) {
        return o instanceof YzerMessage;
    }
}
