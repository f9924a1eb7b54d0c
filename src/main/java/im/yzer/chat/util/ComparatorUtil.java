package im.yzer.chat.util;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.function.Function;

import java.util.Comparator;

public class ComparatorUtil {
    /**
     * Orders values of T by their mapped values; the mapper runs once for each side of every
     * comparison.
     */
    public static <T, R> ComparatorCompat<T> map(Comparator<? super R> comparator, Function<? super T, ? extends R> mapper) {
        return new ComparatorCompat<>((T a, T b) -> {
            final R ma = mapper.apply(a);
            final R mb = mapper.apply(b);
            return comparator.compare(ma, mb);
        });
    }
}
