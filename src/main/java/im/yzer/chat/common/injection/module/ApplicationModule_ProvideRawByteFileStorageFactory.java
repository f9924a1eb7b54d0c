/*
 * Supplies a RawByteFileStorage by calling the module's provideRawByteFileStorage with no
 * dependencies. Both get() and the static helper route through one static method, so every path
 * applies the same null check.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.RawByteFileStorage;

public final class ApplicationModule_ProvideRawByteFileStorageFactory
    implements Factory<RawByteFileStorage> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRawByteFileStorageFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public RawByteFileStorage get() {
    return provideRawByteFileStorage(module);
  }

  public static ApplicationModule_ProvideRawByteFileStorageFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRawByteFileStorageFactory(module);
  }

  public static RawByteFileStorage provideRawByteFileStorage(ApplicationModule instance) {
    // A null result throws NullPointerException with this message, so storage is never handed out
    // as null.
    return Preconditions.checkNotNull(
        instance.provideRawByteFileStorage(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
