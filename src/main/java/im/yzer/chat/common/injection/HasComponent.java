/*
 * Lets an object expose the injection component of type T that it holds.
 */
package im.yzer.chat.common.injection;

public interface HasComponent<T> {
    T getComponent();
}
