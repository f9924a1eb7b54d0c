/*
 * Starts StubServer on a free local port with a temporary data directory, then connects
 * DefaultYzerClient to it. It waits until the client reports a connection and its key provider
 * holds an auth key. Two RequestStartAuth calls then go through the new session, the second padded
 * past 70,000 bytes, and each must come back as a ResponseStartAuth with a transaction hash.
 * Finally the client is shut down, and a separate pipeline on its own event loop decodes a 30-byte
 * buffer fed in one read.
 */
package chat.yzer.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.yzer.client.handler.codec.YzerFramedCodec;
import chat.yzer.client.handler.codec.YzerMessageCodec;
import chat.yzer.client.internal.DefaultClientPipeline;
import chat.yzer.client.internal.transport.event.EventPolicy;
import chat.yzer.client.internal.transport.nio.NioEventLoop;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageRpcCallback;
import chat.yzer.client.runtime.DefaultMessageIdProvider;
import chat.yzer.client.runtime.YzerClientCallback;
import chat.yzer.client.runtime.YzerTimeProvider;
import chat.yzer.client.runtime.dummy.DummyAuthKeyProvider;
import chat.yzer.client.runtime.store.memory.InMemoryStoreProvider;
import im.yzer.chat.api.proto.Auth;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.net.ServerSocket;
import java.nio.channels.spi.SelectorProvider;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import stub.server.StubServer;

/** The client's key exchange (START .. ResSetClientDhOk) against the stand-in server, then one encrypted call. */
public class KeyExchangeTest {

    @Test
    public void keyExchangeCreatesSession() throws Exception {
        Path data = Files.createTempDirectory("stub-server");
        int port;
        // Binding port 0 asks the system for a free port; the socket is closed so the server can
        // take it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StubServer.start(port, 0, data);
        // The server writes its key into the data directory, and the key is published as a system
        // property before the client is built.
        System.setProperty("chat.yzer.server.key", Files.readString(data.resolve("server-key.txt")).trim());

        DummyAuthKeyProvider keys = new DummyAuthKeyProvider(new InMemoryStoreProvider());
        CountDownLatch connected = new CountDownLatch(1);
        // Every callback but onConnected is empty, so a failed handshake shows only as the latch
        // timing out after 30 s.
        DefaultYzerClient client = new DefaultYzerClient(keys, Executors.newSingleThreadExecutor(), new YzerClientCallback() {
            public void onConnected() { connected.countDown(); }
            public void onDisconnected() { }
            public void onSessionEvicted(boolean destroy) { }
            public void onError(Throwable throwable) { }
            public void onMessage(YzerMessage message) { }
        }, new YzerTimeProvider.Default() {
            public long getCurrentTimeMillis() { return System.currentTimeMillis(); }
            protected void onTimeDifferenceUpdated(NtpData data) { }
        });
        assertFalse(keys.hasAuthKey());
        // Errors from connect are only printed; the latch await below is what fails the test.
        client.connect(0, "127.0.0.1", port).subscribe(d -> { }, Throwable::printStackTrace);
        assertTrue("session created", connected.await(30, TimeUnit.SECONDS));
        assertTrue(keys.hasAuthKey());

        // Both ends hold the same key only if the server can read this encrypted request and we its reply.
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        // The callback completes the future with the reply's proto bytes, and a send error
        // completes it exceptionally, so get fails at once instead of waiting 30 s.
        client.invoke(0x0102, Auth.RequestStartAuth.newBuilder().setPhoneNumber(1001).addPreferredLanguages("en").build().toByteArray(),
                new YzerMessageRpcCallback.Default() {
                    public void onResponseReceived(YzerMessage m) { reply.complete(ByteBufUtil.getBytes(((YzerMessage.Plain) m).protoPacket())); }
                }).subscribe(() -> { }, reply::completeExceptionally);
        assertFalse(Auth.ResponseStartAuth.parseFrom(reply.get(30, TimeUnit.SECONDS)).getTransactionHash().isEmpty());

        // A request larger than one packet goes out in parts and arrives whole.
        CompletableFuture<byte[]> large = new CompletableFuture<>();
        // 70,000 one-byte characters make the payload at least that many bytes.
        client.invoke(0x0102, Auth.RequestStartAuth.newBuilder().setPhoneNumber(1002).setDeviceTitle("d".repeat(70_000)).build().toByteArray(),
                new YzerMessageRpcCallback.Default() {
                    public void onResponseReceived(YzerMessage m) { large.complete(ByteBufUtil.getBytes(((YzerMessage.Plain) m).protoPacket())); }
                }).subscribe(() -> { }, large::completeExceptionally);
        assertFalse(Auth.ResponseStartAuth.parseFrom(large.get(30, TimeUnit.SECONDS)).getTransactionHash().isEmpty());
        client.shutdown();

        // Two whole frames in one read (two acks of 15 bytes) both come out of the framing layer.
        NioEventLoop loop = new NioEventLoop(EventPolicy.DEFAULT, SelectorProvider.provider());
        loop.start();
        BlockingQueue<Object> decoded = new LinkedBlockingQueue<>();
        // Two 15-byte frames sit at offsets 0 and 15; indices 1 and 16 set the same byte in each
        // frame, and all other bytes are zero.
        byte[] acks = new byte[30];
        acks[1] = acks[16] = 4;
        // Decoded messages land in the queue; the key provider from the session above is reused,
        // but no connection is involved.
        new DefaultClientPipeline(loop, ByteBufAllocator.DEFAULT, decoded::add)
                .addLast("MessageLayer", new YzerFramedCodec(ByteBufAllocator.DEFAULT, new YzerMessageCodec(keys, new DefaultMessageIdProvider())))
                .fireRead(Unpooled.wrappedBuffer(acks));
        // poll returns null after 5 s, which fails the instanceof check.
        assertTrue(decoded.poll(5, TimeUnit.SECONDS) instanceof YzerMessage.MessageAck);
        assertTrue(decoded.poll(5, TimeUnit.SECONDS) instanceof YzerMessage.MessageAck);
        loop.interrupt();
    }
}
