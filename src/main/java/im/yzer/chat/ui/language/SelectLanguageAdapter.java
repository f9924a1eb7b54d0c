/*
 * Builds the language list items. It takes the available languages, sorts them by localized title
 * and pairs each one with whether it equals the current language.
 */
package im.yzer.chat.ui.language;

import android.content.Context;

import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.LangUtil;

import java.util.Collections;
import java.util.List;

public class SelectLanguageAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<LanguageItemRenderer, Pair<Language, Boolean>>> {

    public SelectLanguageAdapter(Context context, PublishRelay<Language> languageClicksSubject, Language current) {
        // The list from availableLangs is sorted in place.
        List<Language> list = LangUtil.availableLangs();
        // sort by localized title
        Collections.sort(list, (o1, o2) -> context.getString(FormatUtil.getLanguageTitle(o1))
                .compareTo(context.getString(FormatUtil.getLanguageTitle(o2))));
        mode = new SingleRendererObjectListMode<>(new LanguageItemRenderer(languageClicksSubject),
                Stream.of(list).map(language -> Pair.create(language, language.equals(current))).toList());
    }
}
