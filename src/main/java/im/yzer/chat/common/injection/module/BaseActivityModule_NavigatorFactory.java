/*
 * Supplies GlobalNavigator by calling the module's navigator method, which wraps the module's
 * activity. The returned navigator is null-checked on every path.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.common.GlobalNavigator;

public final class BaseActivityModule_NavigatorFactory
    implements Factory<GlobalNavigator> {
  private final BaseActivityModule module;

  public BaseActivityModule_NavigatorFactory(BaseActivityModule module) {
    this.module = module;
  }

  @Override
  public GlobalNavigator get() {
    return navigator(module);
  }

  public static BaseActivityModule_NavigatorFactory create(BaseActivityModule module) {
    return new BaseActivityModule_NavigatorFactory(module);
  }

  public static GlobalNavigator navigator(BaseActivityModule instance) {
    // The module always constructs a new navigator, so a failure here would require an override
    // returning null.
    return Preconditions.checkNotNull(
        instance.navigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
