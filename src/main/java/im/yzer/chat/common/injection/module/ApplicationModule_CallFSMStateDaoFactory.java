/*
 * Factory<CallFSMStateDao> over the module's callFSMStateDao(). It keeps no state but the module
 * and makes a fresh provider call on each get(), so each call returns whatever the module returns
 * at that moment.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.call.CallFSMStateDao;

public final class ApplicationModule_CallFSMStateDaoFactory implements Factory<CallFSMStateDao> {
  private final ApplicationModule module;

  public ApplicationModule_CallFSMStateDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CallFSMStateDao get() {
    return callFSMStateDao(module);
  }

  public static ApplicationModule_CallFSMStateDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_CallFSMStateDaoFactory(module);
  }

  /**
   * Fails with NullPointerException if the module hands back null.
   */
  public static CallFSMStateDao callFSMStateDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.callFSMStateDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
