/*
 * Offers the fixed list of languages shown for selection and picks a default translation language
 * from the device locale. The default is found by matching the locale's language code against
 * every `Langs.Language` constant, not just the listed ones, and falls back to `EN` when nothing
 * matches.
 */
package im.yzer.chat.util;

import im.yzer.chat.api.proto.Langs;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LangUtil {
    public static List<Langs.Language> availableLangs() {
        return Arrays.asList(
                Langs.Language.EN,
                Langs.Language.AR,
                Langs.Language.ES,
                Langs.Language.ZH,
                Langs.Language.KO,
                Langs.Language.DE,
                Langs.Language.FA,
                Langs.Language.PL,
                Langs.Language.PT,
                Langs.Language.RU,
                Langs.Language.TR,
                Langs.Language.UK,
                Langs.Language.FR,
                Langs.Language.HI,
                Langs.Language.JA,
                Langs.Language.ID
        );
    }

    /**
     * Returns the first enum constant whose lowercased name, as a language code, equals the
     * default locale's language, or `EN` if none does.
     */
    public static Langs.Language getDefaultTranslateLang() {
        final String currentLang = Locale.getDefault().getLanguage();

        Langs.Language res = Langs.Language.EN;

        for (Langs.Language lang : Langs.Language.values()) {
            final String name = lang.name().toLowerCase();
            // Passing the name through `Locale` normalises it the same way the default locale's
            // code is normalised, so legacy mappings such as "id" to "in" still compare equal.
            final Locale locale = new Locale(name);
            final String iteratedLang = locale.getLanguage();

            if (iteratedLang.equals(currentLang)) {
                res = lang;
                break;
            }
        }

        return res;
    }
}
