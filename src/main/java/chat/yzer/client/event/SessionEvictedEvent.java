/*
 * Outside DH exchange, the FSM moves toward DH_EXCHANGE_PROCESSING and passes keepData to the
 * status callback.
 */
package chat.yzer.client.event;

public class SessionEvictedEvent {

    private final boolean keepData;

    public SessionEvictedEvent(boolean keepData) {
        this.keepData = keepData;
    }

    public boolean keepData() {
        return keepData;
    }
}
