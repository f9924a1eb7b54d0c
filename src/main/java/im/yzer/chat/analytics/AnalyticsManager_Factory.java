/*
 * Dagger factory that builds AnalyticsManager from providers for Context and Prefs.
 */
package im.yzer.chat.analytics;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class AnalyticsManager_Factory implements Factory<AnalyticsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  public AnalyticsManager_Factory(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Asks both providers on each call; this method caches nothing, so every call yields a new
    // AnalyticsManager.
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  public static AnalyticsManager_Factory create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    return new AnalyticsManager_Factory(contextProvider, prefsProvider);
  }

  /**
   * Builds directly from the given values, without going through providers.
   */
  public static AnalyticsManager newInstance(Context context, Prefs prefs) {
    return new AnalyticsManager(context, prefs);
  }
}
