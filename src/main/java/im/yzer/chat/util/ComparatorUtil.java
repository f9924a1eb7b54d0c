/*
 * Builds a comparator that orders items by a key taken from each item, computing both keys again
 * on every comparison and comparing them with the given comparator.
 */
package im.yzer.chat.util;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.function.Function;

public class ComparatorUtil {
    public static <T, R> ComparatorCompat<T> map(ComparatorCompat<R> comparator, Function<T, R> mapper) {
        return new ComparatorCompat<>((T a, T b) -> {
            final R ma = mapper.apply(a);
            final R mb = mapper.apply(b);
            return comparator.compare(ma, mb);
        });
    }
}
