/*
 * Builds one space-separated, lower-cased search string from several values, with each value
 * followed by its transliterated variants.
 */
package im.yzer.chat.data.model.search;

import com.annimon.stream.Stream;

import im.yzer.chat.util.Transliterator;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchUtils {
    private static final Transliterator TRANSLITERATOR = new Transliterator();

    public static String createSearchable(String... values) {
        // A null value becomes empty and surrounding whitespace is cut; lower-casing uses the
        // default locale.
        List<String> preprocessed = Stream.of(values).map(value -> StringUtils.trimToEmpty(value).toLowerCase()).toList();

        StringBuilder sb = new StringBuilder();
        for (String value : preprocessed) {
            sb.append(value);
            sb.append(" ");

            Stream.of(TRANSLITERATOR.transliterate(value)).forEach(v -> {
                sb.append(v);
                sb.append(" ");
            });
        }

        // trim drops the trailing separator; for values " Ann " and "BOB", if transliteration adds
        // nothing, the result is "ann bob".
        return sb.toString().trim();
    }
}
