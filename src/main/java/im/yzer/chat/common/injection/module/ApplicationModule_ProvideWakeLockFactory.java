/*
 * Supplies a PowerManager.WakeLock by passing a Context from its provider to the module's
 * provideWakeLock. Each get() fetches the Context afresh and null-checks the returned lock.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWakeLockFactory
    implements Factory<PowerManager.WakeLock> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideWakeLockFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager.WakeLock get() {
    // The module receives the Context at call time. Whether a new lock is created per call is
    // decided by the module method.
    return provideWakeLock(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideWakeLockFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideWakeLockFactory(module, contextProvider);
  }

  public static PowerManager.WakeLock provideWakeLock(
      ApplicationModule instance, Context context) {
    // A null WakeLock from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideWakeLock(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
