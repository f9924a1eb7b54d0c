/*
 * Provides PeerTypeNotificationSettingsDao from ApplicationModule with no other inputs: get()
 * forwards to the static peerTypeNotificationSettingsDao, which calls the module and rejects null.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsDao;

public final class ApplicationModule_PeerTypeNotificationSettingsDaoFactory implements Factory<PeerTypeNotificationSettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_PeerTypeNotificationSettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PeerTypeNotificationSettingsDao get() {
    // No instance is kept, so repeated get() calls reach the module each time; any reuse must come
    // from the module or from whatever wraps this factory.
    return peerTypeNotificationSettingsDao(module);
  }

  public static ApplicationModule_PeerTypeNotificationSettingsDaoFactory create(
      ApplicationModule module) {
    return new ApplicationModule_PeerTypeNotificationSettingsDaoFactory(module);
  }

  public static PeerTypeNotificationSettingsDao peerTypeNotificationSettingsDao(
      ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.peerTypeNotificationSettingsDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
