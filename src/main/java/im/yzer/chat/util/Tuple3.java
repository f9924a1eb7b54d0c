/*
 * Immutable triple with value equality, plus adapters that unpack it for RxJava's Consumer and
 * Function and for the annimon stream Consumer.
 */
package im.yzer.chat.util;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.Objects;

public class Tuple3<T1, T2, T3> {
    public final T1 t1;
    public final T2 t2;
    public final T3 t3;

    public Tuple3(T1 t1, T2 t2, T3 t3) {
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
    }

    public T1 getT1() {
        return t1;
    }

    public T2 getT2() {
        return t2;
    }

    public T3 getT3() {
        return t3;
    }

    /**
     * Its accept may throw any Exception, matching RxJava's Consumer.
     */
    public interface Consumer3<T1, T2, T3> {
        void accept(T1 t1, T2 t2, T3 t3) throws Exception;
    }

    /**
     * It declares no checked exception, so it can be called inside the lambda built for the
     * annimon Consumer.
     */
    public interface AnnimonConsumer3<T1, T2, T3> {
        void accept(T1 t1, T2 t2, T3 t3);
    }

    public static <T1, T2, T3> Consumer<Tuple3<T1, T2, T3>> consumer(Consumer3<T1, T2, T3> consumer) {
        return tuple -> consumer.accept(tuple.t1, tuple.t2, tuple.t3);
    }

    /**
     * Example: mapper((a, b, c) -> a + b + c) applied to new Tuple3<>(1, 2, 3) returns 6.
     */
    public static <T1, T2, T3, R> Function<Tuple3<T1, T2, T3>, R> mapper(Function3<T1, T2, T3, R> function) {
        return tuple -> function.apply(tuple.t1, tuple.t2, tuple.t3);
    }

    public static <T1, T2, T3> com.annimon.stream.function.Consumer<Tuple3<T1, T2, T3>> annimonConsumer(AnnimonConsumer3<T1, T2, T3> consumer) {
        return tuple -> consumer.accept(tuple.t1, tuple.t2, tuple.t3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tuple3)) return false;
        Tuple3<?, ?, ?> that = (Tuple3<?, ?, ?>) o;
        // Equality and hash use all three fields, and any of them may be null.
        return Objects.equals(t1, that.t1) && Objects.equals(t2, that.t2) && Objects.equals(t3, that.t3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(t1, t2, t3);
    }
}
