/*
 * Dagger factory for CallExternalEventsSubmodule. get() asks the Context provider for a Context on
 * every call and builds a new submodule from it, so each call returns a fresh instance. create
 * wraps a provider in a factory, and newInstance builds a submodule straight from a Context it is
 * given.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallExternalEventsSubmodule_Factory implements Factory<CallExternalEventsSubmodule> {
  private final Provider<Context> contextProvider;

  public CallExternalEventsSubmodule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallExternalEventsSubmodule get() {
    return newInstance(contextProvider.get());
  }

  public static CallExternalEventsSubmodule_Factory create(Provider<Context> contextProvider) {
    return new CallExternalEventsSubmodule_Factory(contextProvider);
  }

  public static CallExternalEventsSubmodule newInstance(Context context) {
    return new CallExternalEventsSubmodule(context);
  }
}
