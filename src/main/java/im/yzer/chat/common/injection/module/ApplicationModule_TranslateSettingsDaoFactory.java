/*
 * Provides TranslateSettingsDao by calling the module's translateSettingsDao, which takes no
 * arguments here. Every path, whether through get() or the static method, checks for null before
 * returning.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.translate.TranslateSettingsDao;

public final class ApplicationModule_TranslateSettingsDaoFactory
    implements Factory<TranslateSettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_TranslateSettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TranslateSettingsDao get() {
    return translateSettingsDao(module);
  }

  public static ApplicationModule_TranslateSettingsDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_TranslateSettingsDaoFactory(module);
  }

  public static TranslateSettingsDao translateSettingsDao(ApplicationModule instance) {
    // A null DAO is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.translateSettingsDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
