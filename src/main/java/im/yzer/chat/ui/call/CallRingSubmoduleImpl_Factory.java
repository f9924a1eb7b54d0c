/*
 * Dagger factory for CallRingSubmoduleImpl. Each get() call reads a Context and Prefs from its
 * providers and passes them to the constructor, while newInstance takes both values directly.
 * create only wraps the two providers in a new factory.
 */
package im.yzer.chat.ui.call;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class CallRingSubmoduleImpl_Factory implements Factory<CallRingSubmoduleImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  public CallRingSubmoduleImpl_Factory(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public CallRingSubmoduleImpl get() {
    return new CallRingSubmoduleImpl(contextProvider.get(), prefsProvider.get());
  }

  public static CallRingSubmoduleImpl_Factory create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    return new CallRingSubmoduleImpl_Factory(contextProvider, prefsProvider);
  }

  public static CallRingSubmoduleImpl newInstance(Context context, Prefs prefs) {
    return new CallRingSubmoduleImpl(context, prefs);
  }
}
