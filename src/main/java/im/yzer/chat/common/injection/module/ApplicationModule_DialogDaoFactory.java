/*
 * Exposes ApplicationModule.dialogDao() to Dagger as a Factory; create() and the constructor both
 * just bind the module instance that later calls use.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.dialog.DialogDao;

public final class ApplicationModule_DialogDaoFactory implements Factory<DialogDao> {
  private final ApplicationModule module;

  public ApplicationModule_DialogDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DialogDao get() {
    return dialogDao(module);
  }

  public static ApplicationModule_DialogDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_DialogDaoFactory(module);
  }

  /**
   * Shared by get() and direct callers; fails with NullPointerException rather than handing a null
   * DialogDao to injected code.
   */
  public static DialogDao dialogDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.dialogDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
