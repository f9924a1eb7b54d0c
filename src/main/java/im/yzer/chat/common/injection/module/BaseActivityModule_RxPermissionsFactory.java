/*
 * Provides RxPermissions by delegating to the module's rxPermissions method, which builds one
 * around the stored activity. get() and the static helper both apply the null check.
 */
package im.yzer.chat.common.injection.module;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseActivityModule_RxPermissionsFactory
    implements Factory<RxPermissions> {
  private final BaseActivityModule module;

  public BaseActivityModule_RxPermissionsFactory(BaseActivityModule module) {
    this.module = module;
  }

  @Override
  public RxPermissions get() {
    return rxPermissions(module);
  }

  public static BaseActivityModule_RxPermissionsFactory create(BaseActivityModule module) {
    return new BaseActivityModule_RxPermissionsFactory(module);
  }

  public static RxPermissions rxPermissions(BaseActivityModule instance) {
    // Rejects a null RxPermissions with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.rxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
