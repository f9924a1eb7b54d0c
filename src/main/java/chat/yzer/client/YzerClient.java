/*
 * Builds outgoing protocol messages: data messages, RPC invocations, responses to server requests
 * and address-change notices. Each builder fills a header with qos, encryption, duplicate and part
 * flags, and wraps the caller's callback through wrapCallback. It then attaches action id and body
 * and hands the message to sendMessage. Subclasses supply the transport, connection handling and
 * callback tracking. The short overloads default to qos 0, not duplicate, not part, encrypted, and
 * for invocations an RPC timeout of -1 that leaves the timeout choice to wrapCallback.
 */
package chat.yzer.client;

import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageCallback;
import chat.yzer.client.messages.YzerMessageHeader;

import io.netty.buffer.Unpooled;
import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.Closeable;
import java.net.InetAddress;

public abstract class YzerClient implements Closeable {

    public static int PROTOCOL_VERSION = 101;

    /**
     * Passes the void callback, which DefaultYzerClient returns untouched, so no ACK, PACK or
     * response tracking is set up.
     */
    public Completable sendDataMessage(final int actionId, final byte[] body) {
        return sendDataMessage((byte) 0, false, false, true, actionId, body, YzerMessageCallback.VOID_CALLBACK);
    }

    public Completable sendDataMessage(final int actionId, final byte[] body, YzerMessageCallback messageCallback) {
        return sendDataMessage((byte) 0, false, false, true, actionId, body, messageCallback);
    }

    public Completable sendDataMessage(boolean isDuplicate, final int actionId, final byte[] body, YzerMessageCallback messageCallback) {
        return sendDataMessage((byte) 0, isDuplicate, false, true, actionId, body, messageCallback);
    }

    public Completable invoke(final int actionId, final byte[] body) {
        return invoke((byte) 0, false, false, true, actionId, body, -1, YzerMessageCallback.VOID_CALLBACK);
    }

    public Completable invoke(final int actionId, final byte[] body, YzerMessageCallback messageCallback) {
        return invoke((byte) 0, false, false, true, actionId, body, -1, messageCallback);
    }

    public Completable invoke(final int actionId, final byte[] body, long rpcTimeout, YzerMessageCallback messageCallback) {
        return invoke((byte) 0, false, false, true, actionId, body, rpcTimeout, messageCallback);
    }

    public Completable invoke(boolean isDuplicate, final int actionId, final byte[] body, YzerMessageCallback messageCallback) {
        return invoke((byte) 0, isDuplicate, false, true, actionId, body, -1, messageCallback);
    }

    /**
     * The callback is wrapped before the message is built, and the wrapper is what the message
     * carries. Unpooled.wrappedBuffer shares the body array rather than copying it, so the caller
     * should not change body until the send is done.
     */
    public Completable invoke(byte qos, boolean isDuplicate, boolean isPart, boolean isEncrypted, final int actionId, final byte[] body, long rpcTimeout, YzerMessageCallback messageCallback) {
        return sendMessage(YzerMessage.plain(YzerMessageHeader.invoke()
                .withQos(qos)
                .withIsEncrypted(isEncrypted)
                .withIsDuplicate(isDuplicate)
                .withIsPart(isPart)
                .build(), wrapCallback(qos, messageCallback, rpcTimeout))
                .withActionId(actionId)
                .withProtoPackaet(Unpooled.wrappedBuffer(body)).build());
    }

    /**
     * Same as invoke but with a data header and a fixed RPC timeout of -1. DefaultYzerClient still
     * tracks a response if the callback is an RPC callback.
     */
    public Completable sendDataMessage(byte qos, boolean isDuplicate, boolean isPart, boolean isEncrypted, final int actionId, final byte[] body, YzerMessageCallback messageCallback) {
        return sendMessage(YzerMessage.plain(YzerMessageHeader.data()
                .withQos(qos)
                .withIsEncrypted(isEncrypted)
                .withIsDuplicate(isDuplicate)
                .withIsPart(isPart)
                .build(), wrapCallback(qos, messageCallback, -1))
                .withActionId(actionId)
                .withProtoPackaet(Unpooled.wrappedBuffer(body)).build());
    }


    /**
     * Reuses the request's message id instead of a fresh one, so the peer can match it the same
     * way onServerMessage matches responses by id. It is always qos 0 and encrypted, with no
     * callback.
     */
    public Completable sendResponseMessage(final int actionId, final byte[] body, long messageId) {
        return sendMessage(YzerMessage.plain(YzerMessageHeader.response()
                .withMessageId(messageId)
                .withQos((byte) 0)
                .withIsEncrypted(true)
                .withIsDuplicate(false)
                .withIsPart(false)
                .build(), wrapCallback((byte) 0, YzerMessageCallback.VOID_CALLBACK, -1))
                .withActionId(actionId)
                .withProtoPackaet(Unpooled.wrappedBuffer(body)).build());
    }

    /**
     * Sends an address change with a bare header and no callback, so nothing waits for an
     * acknowledgement.
     */
    public Completable sendAddr(InetAddress address) {
        return sendMessage(YzerMessage.addrChange(YzerMessageHeader.addr().build())
                .withAddr(address).build());
    }

    public abstract Single<ConnectionData> connect(long serverKeyId, String hostname, int port);


    @Override
    public abstract void close();

    protected abstract Completable sendMessage(YzerMessage message);

    /**
     * Called while the message is being built; the returned callback is the one the message
     * carries.
     */
    protected abstract YzerMessageCallback wrapCallback(byte qos, YzerMessageCallback callback, long rpcTimeoutMillis);

    public abstract void reset();

    public abstract void shutdown();


    public static class ConnectionData {
        public final String ip;

        public ConnectionData(String ip) {
            this.ip = ip;
        }
    }
}
