/*
 * Setters push a translation language and an enabled flag into the view, and the two observables
 * expose those same values to subscribers.
 */
package im.yzer.chat.ui.translate;

import im.yzer.chat.api.proto.Langs;

import io.reactivex.Observable;

public interface TranslateView {
    void setTranslateLanguage(Langs.Language language);
    void setTranslateEnabled(boolean enabled);

    Observable<Langs.Language> translateLanguageObservable();
    Observable<Boolean> translateEnabledObservable();
}
