/*
 * Fills the prefs field of an existing AnalyticsModule; AnalyticsModule_Factory calls the static
 * injectPrefs right after construction.
 */
package im.yzer.chat.analytics;

import dagger.MembersInjector;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class AnalyticsModule_MembersInjector implements MembersInjector<AnalyticsModule> {
  private final Provider<Prefs> prefsProvider;

  public AnalyticsModule_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<AnalyticsModule> create(Provider<Prefs> prefsProvider) {
    return new AnalyticsModule_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(AnalyticsModule instance) {
    // Takes a fresh value from the provider on each injection.
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Writes the package-private field directly, which works because this class is in the same
   * package.
   */
  public static void injectPrefs(AnalyticsModule instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
