/*
 * Event carrying a key; the FSM acts on its type alone, entering CONNECTED.
 */
package chat.yzer.client.event;

public class SessionCreatedEvent {

    private final byte[] authKey;

    public SessionCreatedEvent(byte[] key) {
        this.authKey = key;
    }

    public byte[] authKey() {
        return authKey;
    }
}
