/*
 * Dagger factory for ChannelUpdateProcessor: get resolves the channel module and the repositories
 * holder from their providers and constructs a new processor, while newInstance takes both values
 * directly.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.channel.ChannelModule;

import javax.inject.Provider;

public final class ChannelUpdateProcessor_Factory implements Factory<ChannelUpdateProcessor> {
  private final Provider<ChannelModule> channelModuleProvider;

  private final Provider<DataManager.Repositories> repositoriesProvider;

  public ChannelUpdateProcessor_Factory(
      Provider<ChannelModule> channelModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    this.channelModuleProvider = channelModuleProvider;
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public ChannelUpdateProcessor get() {
    // Both providers are queried on every call, so each call yields a distinct processor built
    // from whatever they return then.
    return new ChannelUpdateProcessor(channelModuleProvider.get(), repositoriesProvider.get());
  }

  public static ChannelUpdateProcessor_Factory create(
      Provider<ChannelModule> channelModuleProvider,
      Provider<DataManager.Repositories> repositoriesProvider) {
    // Only stores the providers; nothing is resolved until get.
    return new ChannelUpdateProcessor_Factory(channelModuleProvider, repositoriesProvider);
  }

  public static ChannelUpdateProcessor newInstance(ChannelModule channelModule,
      DataManager.Repositories repositories) {
    return new ChannelUpdateProcessor(channelModule, repositories);
  }
}
