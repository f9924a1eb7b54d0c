/*
 * Serves MessageDao to Dagger by delegating each get() to ApplicationModule.messageDao() through
 * the static messageDao method.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.message.MessageDao;

public final class ApplicationModule_MessageDaoFactory implements Factory<MessageDao> {
  private final ApplicationModule module;

  public ApplicationModule_MessageDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MessageDao get() {
    return messageDao(module);
  }

  public static ApplicationModule_MessageDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_MessageDaoFactory(module);
  }

  /**
   * Converts a null from the module into a NullPointerException, so injected code never receives a
   * null MessageDao from this path.
   */
  public static MessageDao messageDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.messageDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
