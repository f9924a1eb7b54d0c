/*
 * Dagger factory that builds ChannelSubscriberRepository from providers of its dao and Prefs. Each
 * get() call asks both providers for their current objects and constructs a new repository. The
 * static create and newInstance give the same wiring, the first from providers and the second from
 * ready-made arguments.
 */
package im.yzer.chat.data.model.channel.subscriber;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class ChannelSubscriberRepository_Factory implements Factory<ChannelSubscriberRepository> {
  private final Provider<ChannelSubscriberDao> daoProvider;

  private final Provider<Prefs> prefsProvider;

  public ChannelSubscriberRepository_Factory(Provider<ChannelSubscriberDao> daoProvider,
      Provider<Prefs> prefsProvider) {
    this.daoProvider = daoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ChannelSubscriberRepository get() {
    return newInstance(daoProvider.get(), prefsProvider.get());
  }

  public static ChannelSubscriberRepository_Factory create(
      Provider<ChannelSubscriberDao> daoProvider, Provider<Prefs> prefsProvider) {
    return new ChannelSubscriberRepository_Factory(daoProvider, prefsProvider);
  }

  public static ChannelSubscriberRepository newInstance(ChannelSubscriberDao dao, Prefs prefs) {
    return new ChannelSubscriberRepository(dao, prefs);
  }
}
