/*
 * Produces up to two spellings of a search string: one mapping each Cyrillic letter to Latin
 * letters, and one mapping Latin letter groups to Cyrillic. Variants equal to the input or to each
 * other are dropped.
 */
package im.yzer.chat.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cyrillic to Latin and Latin to Cyrillic spellings of a lowercased search value.
 */
public class Transliterator {
    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"};
    private static final String[][] LATIN_TO_CYRILLIC = {
            {"shch", "щ"}, {"zh", "ж"}, {"kh", "х"}, {"ts", "ц"}, {"ch", "ч"}, {"sh", "ш"}, {"yu", "ю"}, {"ya", "я"},
            {"a", "а"}, {"b", "б"}, {"c", "к"}, {"d", "д"}, {"e", "е"}, {"f", "ф"}, {"g", "г"}, {"h", "х"}, {"i", "и"},
            {"j", "дж"}, {"k", "к"}, {"l", "л"}, {"m", "м"}, {"n", "н"}, {"o", "о"}, {"p", "п"}, {"q", "к"}, {"r", "р"},
            {"s", "с"}, {"t", "т"}, {"u", "у"}, {"v", "в"}, {"w", "в"}, {"x", "кс"}, {"y", "й"}, {"z", "з"}};
    /**
     * Maps each Cyrillic letter to its Latin spelling, built by position from the two parallel
     * tables, so both tables must keep the same length and order.
     */
    private final Map<Character, String> toLatin = new HashMap<>();

    public Transliterator() {
        for (int i = 0; i < CYRILLIC.length(); i++) {
            toLatin.put(CYRILLIC.charAt(i), LATIN[i]);
        }
    }

    public List<String> transliterate(String value) {
        List<String> variants = new ArrayList<>();
        StringBuilder latin = new StringBuilder();
        StringBuilder cyrillic = new StringBuilder();
        for (int i = 0; i < value.length(); ) {
            char c = value.charAt(i);
            String l = toLatin.get(c);
            latin.append(l != null ? l : String.valueOf(c));
            String match = null;
            // The first matching entry wins, so multi-letter groups listed first beat their single
            // letters: "shch" is taken as щ before "sh" or "s" can match.
            for (String[] pair : LATIN_TO_CYRILLIC) {
                if (value.startsWith(pair[0], i)) {
                    match = pair[0];
                    cyrillic.append(pair[1]);
                    break;
                }
            }
            if (match == null) {
                // Characters outside the table, Cyrillic ones included, pass through unchanged;
                // for the input "жук" the Cyrillic spelling equals the input and is dropped,
                // leaving only "zhuk".
                cyrillic.append(c);
                i++;
            } else {
                // A matched group is consumed whole. Example: "shchuka" gives the Cyrillic
                // spelling "щука".
                i += match.length();
            }
        }
        addIfDifferent(variants, value, latin.toString());
        addIfDifferent(variants, value, cyrillic.toString());
        return variants;
    }

    private static void addIfDifferent(List<String> variants, String value, String variant) {
        if (!variant.equals(value) && !variants.contains(variant)) {
            variants.add(variant);
        }
    }
}
