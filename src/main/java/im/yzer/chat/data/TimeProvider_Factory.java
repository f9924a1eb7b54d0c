/*
 * Builds a TimeProvider for the graph. get resolves Prefs from the held Provider and passes it to
 * newInstance, which can also be called directly with a Prefs already in hand. Each call
 * constructs a new object.
 */
package im.yzer.chat.data;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class TimeProvider_Factory implements Factory<TimeProvider> {
  private final Provider<Prefs> prefsProvider;

  public TimeProvider_Factory(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public TimeProvider get() {
    return newInstance(prefsProvider.get());
  }

  public static TimeProvider_Factory create(Provider<Prefs> prefsProvider) {
    return new TimeProvider_Factory(prefsProvider);
  }

  public static TimeProvider newInstance(Prefs storage) {
    return new TimeProvider(storage);
  }
}
