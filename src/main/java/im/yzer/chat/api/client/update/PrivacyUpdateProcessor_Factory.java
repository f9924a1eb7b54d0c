/*
 * Supplies PrivacyUpdateProcessor instances for dependency injection: get() draws a settings
 * repository and a banned-peer repository from the two held providers and passes them to the
 * constructor through newInstance.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository;

import javax.inject.Provider;

public final class PrivacyUpdateProcessor_Factory implements Factory<PrivacyUpdateProcessor> {
  /**
   * Read on every get() and not cached, so whatever the provider returns at that moment is used.
   */
  private final Provider<MyPrivacySettingsRepository> privacySettingsRepositoryProvider;

  private final Provider<BannedPeerRepository> bannedPeerRepositoryProvider;

  public PrivacyUpdateProcessor_Factory(
      Provider<MyPrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider) {
    this.privacySettingsRepositoryProvider = privacySettingsRepositoryProvider;
    this.bannedPeerRepositoryProvider = bannedPeerRepositoryProvider;
  }

  @Override
  public PrivacyUpdateProcessor get() {
    // The providers are read in constructor parameter order, settings repository first; each call
    // builds a new processor even though the class is marked singleton.
    return newInstance(
        privacySettingsRepositoryProvider.get(), bannedPeerRepositoryProvider.get());
  }

  public static PrivacyUpdateProcessor_Factory create(
      Provider<MyPrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<BannedPeerRepository> bannedPeerRepositoryProvider) {
    // Only wraps the providers; nothing is resolved until get() is called.
    return new PrivacyUpdateProcessor_Factory(privacySettingsRepositoryProvider, bannedPeerRepositoryProvider);
  }

  public static PrivacyUpdateProcessor newInstance(
          MyPrivacySettingsRepository privacySettingsRepository, BannedPeerRepository bannedPeerRepository) {
    return new PrivacyUpdateProcessor(privacySettingsRepository, bannedPeerRepository);
  }
}
