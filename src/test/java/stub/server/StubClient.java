/*
 * Connects to the local stub server through DefaultYzerClient, signs in by phone, and then offers
 * blocking RPCs and a queue of pushed new-message updates. The constructor must finish first. It
 * waits for onConnected to open the latch, starts auth, reads the one-time code from
 * data/codes/<phone>.txt and authorizes, keeping the returned user in me. call sends a protobuf
 * request under an action code and blocks for the reply. onMessage, called by the client library,
 * parses each pushed update batch, queues the new-message updates for next, and acknowledges the
 * last update id.
 */
package stub.server;

import chat.yzer.client.DefaultYzerClient;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageRpcCallback;
import chat.yzer.client.runtime.YzerClientCallback;
import chat.yzer.client.runtime.YzerTimeProvider;
import chat.yzer.client.runtime.dummy.DummyAuthKeyProvider;
import chat.yzer.client.runtime.store.memory.InMemoryStoreProvider;
import com.google.protobuf.Message;
import im.yzer.chat.api.proto.*;
import io.netty.buffer.ByteBufUtil;
import java.nio.file.Path;
import java.util.concurrent.*;

/** A second user of the stand-in server, signed in through the project's client library. */
public class StubClient implements YzerClientCallback {
    /**
     * In-memory auth keys, so each instance starts without keys and keeps nothing after it is
     * gone.
     */
    final DummyAuthKeyProvider keys = new DummyAuthKeyProvider(new InMemoryStoreProvider());
    /**
     * Filled by onMessage on the client's thread and drained by next on the test thread, hence a
     * blocking queue.
     */
    final BlockingQueue<Messages.UpdateNewMessage> received = new LinkedBlockingQueue<>();
    final CountDownLatch connected = new CountDownLatch(1);
    public final DefaultYzerClient yzer;
    /**
     * Id of the newest update seen. It is written only in onMessage and sent back in every
     * acknowledgement.
     */
    long lastId;
    public Peers.UserPeer me;

    public StubClient(Path data, long phone) throws Exception {
        // A single-thread executor runs the client's work. The time provider reports the local
        // clock and does nothing with time-difference updates.
        yzer = new DefaultYzerClient(keys, Executors.newSingleThreadExecutor(), this, new YzerTimeProvider.Default() {
            public long getCurrentTimeMillis() { return System.currentTimeMillis(); }
            protected void onTimeDifferenceUpdated(NtpData d) { }
        });
        // Connects to loopback on StubServer.port, so the server must already be started before
        // any client is built.
        yzer.connect(1, "127.0.0.1", StubServer.port).subscribe(d -> { }, Throwable::printStackTrace);
        connected.await(30, TimeUnit.SECONDS);
        String tx = call(0x0102, Auth.RequestStartAuth.newBuilder().setPhoneNumber(phone).addPreferredLanguages("en").build(),
                Auth.ResponseStartAuth.parser()).getTransactionHash();
        // Read from the folder passed in, which must be the same data folder the server was
        // started with.
        String code = java.nio.file.Files.readString(data.resolve("codes/" + phone + ".txt")).trim();
        me = call(0x0104, Auth.RequestAuthorize.newBuilder().setTransactionHash(tx).setCode(code).build(), Auth.ResponseAuthorize.parser()).getUser();
    }

    /**
     * Completes a future with the raw payload of the response, or with the invoke's error, and
     * then parses it with the given parser. get throws TimeoutException after 30 seconds without a
     * reply.
     */
    public <T extends Message> T call(int action, Message request, com.google.protobuf.Parser<T> parser) throws Exception {
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        yzer.invoke(action, request.toByteArray(), new YzerMessageRpcCallback.Default() {
            public void onResponseReceived(YzerMessage m) { reply.complete(ByteBufUtil.getBytes(((YzerMessage.Plain) m).protoPacket())); }
        }).subscribe(() -> { }, reply::completeExceptionally);
        return parser.parseFrom(reply.get(30, TimeUnit.SECONDS));
    }

    public void send(Peers.Peer to, long randomId, String text) throws Exception {
        // The date is the local clock in milliseconds. The reply only has to parse as ResponseOK.
        call(0x0904, Messages.CommandSendMessage.newBuilder().setDialog(to).setMessage(MessagesTypes.Message.newBuilder()
                .setDate(System.currentTimeMillis()).setRandomId(randomId).setText(MessagesTypes.TextMessage.newBuilder().setMarkdown(text))).build(), Common.ResponseOK.parser());
    }

    /**
     * Returns null if no new message arrives within 30 seconds.
     */
    public Messages.UpdateNewMessage next() throws Exception { return received.poll(30, TimeUnit.SECONDS); }

    public void onMessage(YzerMessage m) {
        try {
            YzerMessage.Plain p = (YzerMessage.Plain) m;
            // Every pushed message is read as an append-entries batch. Any exception raised while
            // handling it is rethrown wrapped in a RuntimeException.
            Updates.RequestAppendEntries r = Updates.RequestAppendEntries.parseFrom(ByteBufUtil.getBytes(p.protoPacket()));
            for (Updates.Update u : r.getUpdatesList()) {
                // Only code 0x090A updates are queued, but every update, of any code, advances
                // lastId.
                if (u.getUpdate().getCode() == 0x090A) received.add(Messages.UpdateNewMessage.parseFrom(u.getUpdate().getPayload()));
                lastId = u.getId();
            }
            // Acknowledges against the pushed message's own id with success, term 1 and lastId. If
            // the batch was empty, lastId is still the value from an earlier batch.
            yzer.sendResponseMessage(0x0D01, Updates.ResponseAppendEntries.newBuilder().setSuccess(true).setTerm(1).setLastId(lastId).build().toByteArray(),
                    p.header().messageId()).subscribe(() -> { }, Throwable::printStackTrace);
        } catch (Exception e) { throw new RuntimeException(e); }
    }
    /**
     * Releases the constructor's wait.
     */
    public void onConnected() { connected.countDown(); }
    public void onDisconnected() { }
    public void onSessionEvicted(boolean destroy) { }
    public void onError(Throwable t) { }
}
