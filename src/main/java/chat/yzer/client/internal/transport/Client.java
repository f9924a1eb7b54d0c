/*
 * Declares a client for one message type that connects with a connection id, host and port, sends
 * messages and closes, each returning an Rx result.
 */
package chat.yzer.client.internal.transport;

import chat.yzer.client.YzerClient;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface Client<T> {

  Completable COMPLETED = Completable.complete();

  Single<YzerClient.ConnectionData> connect(long connectionId, String host, int port);

  Completable close();

  Completable sendMessage(T message);
}
