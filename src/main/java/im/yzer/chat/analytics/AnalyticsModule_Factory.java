/*
 * Dagger factory for AnalyticsModule, which receives Prefs by field injection rather than through
 * its constructor.
 */
package im.yzer.chat.analytics;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class AnalyticsModule_Factory implements Factory<AnalyticsModule> {
  private final Provider<Prefs> prefsProvider;

  public AnalyticsModule_Factory(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AnalyticsModule get() {
    // The instance is created first and prefs is filled in afterwards, so prefs is unset only
    // inside the constructor.
    AnalyticsModule instance = newInstance();
    AnalyticsModule_MembersInjector.injectPrefs(instance, prefsProvider.get());
    return instance;
  }

  public static AnalyticsModule_Factory create(Provider<Prefs> prefsProvider) {
    return new AnalyticsModule_Factory(prefsProvider);
  }

  public static AnalyticsModule newInstance() {
    return new AnalyticsModule();
  }
}
