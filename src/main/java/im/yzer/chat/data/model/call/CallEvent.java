/*
 * Call events are dispatched as visitors: an event's visit hands itself to the Callback overload
 * for its own type. OnIncomingCall carries the Call.Ref of the arriving call.
 */
package im.yzer.chat.data.model.call;

import im.yzer.chat.util.rx.Visitable;

public interface CallEvent extends Visitable<CallEvent.Callback> {

    interface Callback {
        void visit(OnIncomingCall se);
    }

    class OnIncomingCall implements CallEvent {

        public final Call.Ref callRef;

        public OnIncomingCall(Call.Ref callRef) {
            this.callRef = callRef;
        }

        @Override
        public void visit(Callback callback) {
            callback.visit(this);
        }
    }

}
