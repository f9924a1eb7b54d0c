/*
 * Declares the reactive API for sending protobuf messages tagged with an ActionType: writes that
 * finish once sent, posts and typed sends that wait for the reply (with an optional timeout), and
 * replies to requests that the server started.
 */
package im.yzer.chat.api.client;

import com.google.protobuf.Message;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

public interface ProtocolClientInternalFacade {

        Completable write(ActionType actionType, Message message);

        Completable post(ActionType actionType, Message message);

        <T extends Message> Single<T> send(ActionType actionType, Class<T> responseClass, Message message);

        <T extends Message> Single<T> send(ActionType actionType, Class<T> responseClass, Message message, long timeoutInMs);

        @Deprecated
        <T extends Message> Maybe<T> send(ActionType actionType, Message message);

        /**
         * messageId identifies the incoming request that this response answers.
         */
        Completable sendResponse(ActionType responseType, Message response, long messageId);
}
