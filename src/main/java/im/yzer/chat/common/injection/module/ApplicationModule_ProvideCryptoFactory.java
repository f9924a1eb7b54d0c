/*
 * Hands out the module's Crypto object. With no dependencies, get() just forwards to
 * provideCrypto, which throws a NullPointerException if the module returns null.
 */
package im.yzer.chat.common.injection.module;

import com.facebook.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCryptoFactory implements Factory<Crypto> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCryptoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Crypto get() {
    return provideCrypto(module);
  }

  public static ApplicationModule_ProvideCryptoFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCryptoFactory(module);
  }

  /**
   * Calls the module method on each request, so any reuse of one Crypto instance is up to
   * ApplicationModule.
   */
  public static Crypto provideCrypto(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCrypto(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
