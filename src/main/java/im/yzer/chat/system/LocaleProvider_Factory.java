/*
 * Dagger factory for LocaleProvider. Each get() pulls a Context from the provider and constructs a
 * new LocaleProvider with it, while newInstance lets callers pass a Context directly.
 */
package im.yzer.chat.system;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocaleProvider_Factory implements Factory<LocaleProvider> {
  private final Provider<Context> contextProvider;

  public LocaleProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocaleProvider get() {
    return newInstance(contextProvider.get());
  }

  public static LocaleProvider_Factory create(Provider<Context> contextProvider) {
    return new LocaleProvider_Factory(contextProvider);
  }

  public static LocaleProvider newInstance(Context context) {
    return new LocaleProvider(context);
  }
}
