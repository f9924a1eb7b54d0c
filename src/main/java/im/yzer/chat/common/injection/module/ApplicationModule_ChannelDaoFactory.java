/*
 * Turns the module's channelDao() provider into a Factory<ChannelDao>, with get() delegating to
 * the static channelDao().
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.channel.ChannelDao;

public final class ApplicationModule_ChannelDaoFactory implements Factory<ChannelDao> {
  private final ApplicationModule module;

  public ApplicationModule_ChannelDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ChannelDao get() {
    return channelDao(module);
  }

  public static ApplicationModule_ChannelDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_ChannelDaoFactory(module);
  }

  /**
   * The module must be non-null, and a null DAO triggers NullPointerException with the shown
   * message.
   */
  public static ChannelDao channelDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.channelDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
