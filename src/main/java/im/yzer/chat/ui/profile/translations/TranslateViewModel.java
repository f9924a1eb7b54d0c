/*
 * Holds the screen's last saved translation state: whether auto-translate is on, which starts as
 * false, and the target language, which starts as EN. The presenter sets both after each save and
 * reads the language to preselect the picker.
 */
package im.yzer.chat.ui.profile.translations;

import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.injection.InjectableViewModel;

public class TranslateViewModel extends InjectableViewModel {

  private boolean translateEnabled = false;
  private Language language = Language.EN;

  public boolean isTranslateEnabled() {
    return translateEnabled;
  }

  public void setTranslateEnabled(boolean translateEnabled) {
    this.translateEnabled = translateEnabled;
  }

  public Language getLanguage() {
    return language;
  }

  public void setLanguage(Language language) {
    this.language = language;
  }
}
