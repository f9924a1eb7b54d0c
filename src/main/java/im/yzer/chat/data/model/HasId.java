/*
 * Lets any entity with a long id be turned into a list of its ids, either at once or wrapped in a
 * Lazy built from the same source.
 */
package im.yzer.chat.data.model;

import com.annimon.stream.Stream;

import im.yzer.chat.util.Lazy;

import java.util.Arrays;
import java.util.List;

public interface HasId {
    long getId();

    class Utils {
        public static List<Long> toIdList(Iterable<? extends HasId> hasIdIterable) {
            return Stream.of(hasIdIterable).map(HasId::getId).toList();
        }

        public static Lazy<List<Long>> toLazyIdList(Iterable<? extends HasId> hasIdIterable) {
            return Lazy.lazy(Utils::toIdList, hasIdIterable);
        }

        /**
         * The array is wrapped with Arrays.asList only inside the lambda, so it is read when that
         * lambda runs, not when this method is called.
         */
        public static Lazy<List<Long>> toLazyIdList(HasId[] hasIdArray) {
            return Lazy.lazy(() -> toIdList(Arrays.asList(hasIdArray)));
        }
    }
}
