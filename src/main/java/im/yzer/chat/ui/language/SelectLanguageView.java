/*
 * Contract for the language screen: a stream of selected languages and a call that finishes with
 * the result.
 */
package im.yzer.chat.ui.language;

import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface SelectLanguageView extends CommonView {
    Observable<Language> languageSelection();

    void finishActivityWithResult(Language language);
}
