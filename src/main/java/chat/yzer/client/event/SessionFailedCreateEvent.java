/*
 * During DH exchange, this returns the FSM to CONNECTING and stops its pinger; reason() exposes
 * the cause.
 */
package chat.yzer.client.event;

public class SessionFailedCreateEvent {

    private final Throwable exception;

    public SessionFailedCreateEvent(Throwable e) {
        this.exception = e;
    }

    public Throwable reason() {
        return exception;
    }
}
