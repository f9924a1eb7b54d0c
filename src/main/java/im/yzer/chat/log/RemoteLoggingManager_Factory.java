/*
 * Dagger factory that builds a RemoteLoggingManager from a Context provider and a Prefs provider.
 * Each get() fetches both values and constructs a new instance.
 */
package im.yzer.chat.log;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class RemoteLoggingManager_Factory implements Factory<RemoteLoggingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  public RemoteLoggingManager_Factory(
      Provider<Context> contextProvider, Provider<Prefs> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RemoteLoggingManager get() {
    return newInstance(contextProvider.get(), prefsProvider.get());
  }

  public static RemoteLoggingManager_Factory create(
      Provider<Context> contextProvider, Provider<Prefs> prefsProvider) {
    return new RemoteLoggingManager_Factory(contextProvider, prefsProvider);
  }

  /**
   * Lets callers build the manager from plain values without provider wrappers.
   */
  public static RemoteLoggingManager newInstance(Context context, Prefs prefs) {
    return new RemoteLoggingManager(context, prefs);
  }
}
