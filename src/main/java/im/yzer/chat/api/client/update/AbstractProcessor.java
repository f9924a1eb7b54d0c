/*
 * Base for handlers that each apply some kinds of incoming update, keyed by action type, as an Rx
 * task.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.data.model.Resettable;

import io.reactivex.Single;

public abstract class AbstractProcessor extends Resettable.RxBase {

    /**
     * Null means the action type is not handled here.
     */
    @Nullable
    public abstract Single<Boolean> process(ActionType type, Message message, long transactionId) throws InvalidProtocolBufferException;

}
