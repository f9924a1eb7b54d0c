/*
 * Builds PrefsUpdateDataManager objects for dependency injection by reading Prefs from the held
 * provider on each get() and passing it to the constructor.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class PrefsUpdateDataManager_Factory implements Factory<PrefsUpdateDataManager> {
  private final Provider<Prefs> prefsProvider;

  public PrefsUpdateDataManager_Factory(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PrefsUpdateDataManager get() {
    // A new manager is made on every call; the provider decides whether the Prefs instance is
    // shared.
    return newInstance(prefsProvider.get());
  }

  public static PrefsUpdateDataManager_Factory create(Provider<Prefs> prefsProvider) {
    return new PrefsUpdateDataManager_Factory(prefsProvider);
  }

  public static PrefsUpdateDataManager newInstance(Prefs prefs) {
    return new PrefsUpdateDataManager(prefs);
  }
}
