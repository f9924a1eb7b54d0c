/*
 * Pairs a previous and a current value so a stream step can compare them; isDataChanged uses
 * null-tolerant equality, and map applies one function to both sides.
 */
package im.yzer.chat.util.rx;

import com.annimon.stream.function.Function;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Holds a previous and a current value.
 */
public class Change<T> {
    public final T previous;
    public final T current;

    public Change(T previous, T current) {
        this.previous = previous;
        this.current = current;
    }

    public boolean isDataChanged() {
        return !ObjectUtils.equals(previous, current);
    }

    public <E> Change<E> map(Function<T, E> change) {
        return new Change<>(change.apply(previous), change.apply(current));
    }
}
