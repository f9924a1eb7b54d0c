/*
 * Provides the Toolbar by calling the module's toolbar method, which looks the view up in the
 * activity. A missing view is caught here rather than later.
 */
package im.yzer.chat.common.injection.module;

import androidx.appcompat.widget.Toolbar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseActivityModule_ToolbarFactory implements Factory<Toolbar> {
  private final BaseActivityModule module;

  public BaseActivityModule_ToolbarFactory(BaseActivityModule module) {
    this.module = module;
  }

  @Override
  public Toolbar get() {
    return toolbar(module);
  }

  public static BaseActivityModule_ToolbarFactory create(BaseActivityModule module) {
    return new BaseActivityModule_ToolbarFactory(module);
  }

  public static Toolbar toolbar(BaseActivityModule instance) {
    // A layout without the toolbar id yields null here, so this throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        instance.toolbar(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
