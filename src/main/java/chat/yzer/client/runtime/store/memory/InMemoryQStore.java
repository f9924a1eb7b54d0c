/*
 * Queue store whose every method is inherited from ConcurrentLinkedDeque, a lock-free concurrent
 * deque.
 */
package chat.yzer.client.runtime.store.memory;

import chat.yzer.client.runtime.store.QStore;

import java.util.concurrent.ConcurrentLinkedDeque;

public class InMemoryQStore<V> extends ConcurrentLinkedDeque<V> implements QStore<V> {
}
