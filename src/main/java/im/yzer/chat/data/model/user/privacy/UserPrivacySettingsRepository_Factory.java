/*
 * Supplies UserPrivacySettingsRepository instances from injected providers of its DAO and API.
 */
package im.yzer.chat.data.model.user.privacy;

import dagger.internal.Factory;

import im.yzer.chat.api.privacy.PrivacyApi;

import javax.inject.Provider;

public final class UserPrivacySettingsRepository_Factory implements Factory<UserPrivacySettingsRepository> {
  private final Provider<UserPrivacySettingsDao> daoProvider;

  private final Provider<PrivacyApi> privacyApiProvider;

  public UserPrivacySettingsRepository_Factory(Provider<UserPrivacySettingsDao> daoProvider,
      Provider<PrivacyApi> privacyApiProvider) {
    this.daoProvider = daoProvider;
    this.privacyApiProvider = privacyApiProvider;
  }

  @Override
  public UserPrivacySettingsRepository get() {
    return newInstance(daoProvider.get(), privacyApiProvider.get());
  }

  public static UserPrivacySettingsRepository_Factory create(
      Provider<UserPrivacySettingsDao> daoProvider, Provider<PrivacyApi> privacyApiProvider) {
    return new UserPrivacySettingsRepository_Factory(daoProvider, privacyApiProvider);
  }

  /**
   * Takes dao first and privacyApi second, matching the repository constructor, so callers can
   * build an instance without providers.
   */
  public static UserPrivacySettingsRepository newInstance(UserPrivacySettingsDao dao,
      PrivacyApi privacyApi) {
    return new UserPrivacySettingsRepository(dao, privacyApi);
  }
}
