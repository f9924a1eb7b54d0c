/*
 * Wraps ApplicationModule.callDao() as a Factory<CallDao>. The static callDao() holds the only
 * call to the provider, so the instance and static paths behave alike.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.call.CallDao;

public final class ApplicationModule_CallDaoFactory implements Factory<CallDao> {
  private final ApplicationModule module;

  public ApplicationModule_CallDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CallDao get() {
    return callDao(module);
  }

  public static ApplicationModule_CallDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_CallDaoFactory(module);
  }

  /**
   * A null from the provider becomes a NullPointerException.
   */
  public static CallDao callDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.callDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
