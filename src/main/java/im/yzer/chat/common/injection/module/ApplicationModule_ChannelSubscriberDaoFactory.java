/*
 * Supplies a ChannelSubscriberDao to the Dagger graph by asking ApplicationModule for one on each
 * get(). The static channelSubscriberDao method does the real work, so code that already holds the
 * module can get the value without building a factory.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberDao;

public final class ApplicationModule_ChannelSubscriberDaoFactory implements Factory<ChannelSubscriberDao> {
  private final ApplicationModule module;

  public ApplicationModule_ChannelSubscriberDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ChannelSubscriberDao get() {
    return channelSubscriberDao(module);
  }

  public static ApplicationModule_ChannelSubscriberDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_ChannelSubscriberDaoFactory(module);
  }

  /**
   * A null from module.channelSubscriberDao() becomes a NullPointerException carrying the quoted
   * message, so a null DAO is never handed on.
   */
  public static ChannelSubscriberDao channelSubscriberDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.channelSubscriberDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
