/*
 * Starts the server on a fresh temp folder and signs in two clients. It checks that alice's text
 * reaches bob, that alice also receives her own message as an update, and that bob's reply reaches
 * alice.
 */
package stub.server;

import static org.junit.Assert.assertEquals;

import im.yzer.chat.api.proto.*;
import java.nio.file.Path;
import org.junit.Test;

/** Two users sign in through the client library, exchange a text message through the stand-in server. */
public class StubServerTest {
    static Path data;

    @Test
    public void textMessageGoesBothWays() throws Exception {
        data = java.nio.file.Files.createTempDirectory("stub-server");
        StubServer.start(0, 0, data);
        // Set before either client is built, from the key file found in data once the server has
        // started.
        System.setProperty("chat.yzer.server.key", java.nio.file.Files.readString(data.resolve("server-key.txt")).trim());
        StubClient alice = new StubClient(data, 1001), bob = new StubClient(data, 1002);
        alice.send(Peers.Peer.newBuilder().setId(bob.me.getUserId()).setAccessHash(bob.me.getAccessHash()).setPeerType(Peers.PeerType.USER).build(), 1, "hello Bob");
        Messages.UpdateNewMessage got = bob.next();
        assertEquals("hello Bob", got.getMessage().getText().getMarkdown());
        // Bob sees the message under a dialog whose id is alice's, so replying to got.getDialog()
        // reaches her.
        assertEquals(alice.me.getUserId(), got.getDialog().getId());
        assertEquals("hello Bob", alice.next().getMessage().getText().getMarkdown());
        bob.send(got.getDialog(), 2, "hi Alice");
        Messages.UpdateNewMessage reply = alice.next();
        assertEquals("hi Alice", reply.getMessage().getText().getMarkdown());
        assertEquals(bob.me.getUserId(), reply.getMessage().getSender().getUserId());
    }
}
