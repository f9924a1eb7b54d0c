/*
 * Queue store contract: add at the tail, take or inspect the head, and clear.
 */
package chat.yzer.client.runtime.store;

public interface QStore<T> {

    boolean offer(T element);

    T poll();

    T peek();

    boolean isEmpty();

    void clear();

}
