/*
 * Builds a CallRingSubmodule from ApplicationModule, passing it a Context and Prefs drawn from
 * their Providers. get() resolves both values and then delegates to the static
 * provideCallRingSubmodule. That static method can also be used when the caller already holds the
 * two values, and either path rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.call.CallRingSubmodule;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCallRingSubmoduleFactory
    implements Factory<CallRingSubmodule> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  /**
   * The providers are only stored here, so neither dependency is resolved until get() runs.
   */
  public ApplicationModule_ProvideCallRingSubmoduleFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public CallRingSubmodule get() {
    // Java evaluates arguments left to right, so Context is fetched before Prefs. Each call asks
    // the module again instead of reusing an earlier result.
    return provideCallRingSubmodule(module, contextProvider.get(), prefsProvider.get());
  }

  public static ApplicationModule_ProvideCallRingSubmoduleFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider) {
    return new ApplicationModule_ProvideCallRingSubmoduleFactory(
        module, contextProvider, prefsProvider);
  }

  /**
   * Throws a NullPointerException rather than returning null, because the module method is not
   * marked nullable.
   */
  public static CallRingSubmodule provideCallRingSubmodule(
      ApplicationModule instance, Context context, Prefs prefs) {
    return Preconditions.checkNotNull(
        instance.provideCallRingSubmodule(context, prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
