/*
 * Builds a ChannelRepository by constructor injection, passing a ChannelDao, a ChannelApi and
 * Prefs. get() draws all three from their providers on every call, while newInstance takes
 * already-resolved values.
 */
package im.yzer.chat.data.model.channel;

import dagger.internal.Factory;

import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
  private final Provider<ChannelDao> channelDaoProvider;

  private final Provider<ChannelApi> channelApiProvider;

  private final Provider<Prefs> prefsProvider;

  public ChannelRepository_Factory(
      Provider<ChannelDao> channelDaoProvider,
      Provider<ChannelApi> channelApiProvider,
      Provider<Prefs> prefsProvider) {
    this.channelDaoProvider = channelDaoProvider;
    this.channelApiProvider = channelApiProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Each call builds a new repository, and its arguments are resolved in constructor order.
   */
  @Override
  public ChannelRepository get() {
    return new ChannelRepository(channelDaoProvider.get(), channelApiProvider.get(), prefsProvider.get());
  }

  public static ChannelRepository_Factory create(
      Provider<ChannelDao> channelDaoProvider,
      Provider<ChannelApi> channelApiProvider,
      Provider<Prefs> prefsProvider) {
    return new ChannelRepository_Factory(channelDaoProvider, channelApiProvider, prefsProvider);
  }

  /**
   * Lets callers build a repository from values they already hold, without using any provider.
   */
  public static ChannelRepository newInstance(ChannelDao channelDao, ChannelApi channelApi,
      Prefs prefs) {
    return new ChannelRepository(channelDao, channelApi, prefs);
  }
}
