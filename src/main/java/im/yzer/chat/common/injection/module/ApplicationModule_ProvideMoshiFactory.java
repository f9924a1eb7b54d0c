/*
 * Dagger factory that supplies Moshi from ApplicationModule.provideMoshi. get goes through the
 * static provideMoshi, where checkNotNull turns a null result into a NullPointerException with
 * that message. The factory keeps no instance, so each get asks the module again.
 */
package im.yzer.chat.common.injection.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideMoshiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static ApplicationModule_ProvideMoshiFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideMoshiFactory(module);
  }

  public static Moshi provideMoshi(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMoshi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
