/*
 * Builds PeerTypeNotificationSettingsRepository instances for Dagger from two providers, one for a
 * Context and one for the DAO. get pulls a value from each provider on every call and passes both
 * straight to the constructor. It does no caching itself, so each call constructs a new
 * repository. create wraps the providers, and newInstance skips providers when the caller already
 * holds the values.
 */
package im.yzer.chat.data.model.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeerTypeNotificationSettingsRepository_Factory implements Factory<PeerTypeNotificationSettingsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<PeerTypeNotificationSettingsDao> daoProvider;

  public PeerTypeNotificationSettingsRepository_Factory(Provider<Context> contextProvider,
      Provider<PeerTypeNotificationSettingsDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public PeerTypeNotificationSettingsRepository get() {
    return new PeerTypeNotificationSettingsRepository(contextProvider.get(), daoProvider.get());
  }

  public static PeerTypeNotificationSettingsRepository_Factory create(
      Provider<Context> contextProvider, Provider<PeerTypeNotificationSettingsDao> daoProvider) {
    return new PeerTypeNotificationSettingsRepository_Factory(contextProvider, daoProvider);
  }

  public static PeerTypeNotificationSettingsRepository newInstance(Context context,
      PeerTypeNotificationSettingsDao dao) {
    return new PeerTypeNotificationSettingsRepository(context, dao);
  }
}
