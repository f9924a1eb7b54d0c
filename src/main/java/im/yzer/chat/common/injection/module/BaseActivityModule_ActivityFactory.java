/*
 * Provides BaseActivity by returning the activity held by BaseActivityModule. get() and the static
 * helper share one path that refuses a null result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.common.activity.BaseActivity;

public final class BaseActivityModule_ActivityFactory
    implements Factory<BaseActivity> {
  private final BaseActivityModule module;

  public BaseActivityModule_ActivityFactory(BaseActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    return activity(module);
  }

  public static BaseActivityModule_ActivityFactory create(BaseActivityModule module) {
    return new BaseActivityModule_ActivityFactory(module);
  }

  public static BaseActivity activity(BaseActivityModule instance) {
    // Throws NullPointerException with this message if the module was built with a null activity.
    return Preconditions.checkNotNull(
        instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
