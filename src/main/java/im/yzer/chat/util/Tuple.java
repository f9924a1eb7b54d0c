/*
 * Pair of two values with value equality, plus adapters that let RxJava two-argument lambdas
 * consume or map a stream of pairs.
 */
package im.yzer.chat.util;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Objects;

public class Tuple<T1, T2> {
    /**
     * The fields are public and mutable; changing one after the tuple is used as a hash key
     * changes its hash.
     */
    public T1 t1;
    public T2 t2;

    public Tuple(T1 t1, T2 t2) {
        this.t1 = t1;
        this.t2 = t2;
    }

    public static <T1, T2> Tuple<T1, T2> of(T1 t1, T2 t2) {
        return new Tuple<>(t1, t2);
    }

    public static <T1, T2> Consumer<Tuple<T1, T2>> consumer(BiConsumer<T1, T2> consumer) {
        // Unpacks the tuple and passes both fields; anything the wrapped consumer throws
        // propagates.
        return tuple -> consumer.accept(tuple.t1, tuple.t2);
    }

    public static <T1, T2, R> Function<Tuple<T1, T2>, R> function(BiFunction<T1, T2, R> function) {
        return tuple -> function.apply(tuple.t1, tuple.t2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tuple)) return false;
        Tuple<?, ?> that = (Tuple<?, ?>) o;
        return Objects.equals(t1, that.t1) && Objects.equals(t2, that.t2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(t1, t2);
    }

    @Override
    public String toString() {
        return "Tuple{" + t1 + ", " + t2 + '}';
    }
}
