/*
 * Dispatches one update to a fixed, ordered list of processors and returns the first non-null
 * Single; when every processor returns null, or the list is empty, it emits false.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;

import io.reactivex.Single;

public class RoutingCompositeProcessor extends im.yzer.chat.api.client.update.AbstractProcessor {

    private final AbstractProcessor[] processors;

    public RoutingCompositeProcessor(AbstractProcessor... processors) {
        this.processors = processors;
    }

    @NonNull
    @Override
    public Single<Boolean> process(ActionType actionId, Message msg, long messageId) throws InvalidProtocolBufferException {
        // Order decides which processor wins when several claim an action; an exception thrown by
        // a processor ends the loop and reaches the caller.
        for (AbstractProcessor h : processors) {
            Single<Boolean> process = h.process(actionId, msg, messageId);
            if (process != null) {
                return process;
            }
        }
        return Single.just(false);
    }

}
