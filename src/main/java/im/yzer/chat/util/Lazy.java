/*
 * Defers creating a value until `get()` is first called, then keeps returning that stored
 * instance. Both factory methods build the same wrapper, the second by binding one argument to a
 * function.
 */
package im.yzer.chat.util;

import com.annimon.stream.function.Function;

import javax.inject.Provider;

public class Lazy<T> implements Provider<T> {

    private final Provider<T> provider;
    private T res;

    public Lazy(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        // A null result is not stored, so the provider runs again on every call until it returns
        // non-null.
        if (res == null) {
            res = provider.get();
        }
        return res;
    }

    @Override
    public String toString() {
        // Forces creation of the value if it has not been created yet.
        return get().toString();
    }

    public static <T> Lazy<T> lazy(Provider<T> provider) {
        return new Lazy<>(provider);
    }

    public static <T, E> Lazy<T> lazy(Function<E, T> provider, E element) {
        return new Lazy<>(() -> provider.apply(element));
    }
}
