/*
 * Builds MessageRepository instances for Dagger from three providers, pulling each dependency when
 * get() runs. The factory keeps no instance, so each get() call makes a new repository unless the
 * component scopes it.
 */
package im.yzer.chat.data.model.message;

import dagger.internal.Factory;

import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class MessageRepository_Factory
    implements Factory<MessageRepository> {
  private final Provider<MessageDao> daoProvider;

  private final Provider<MessageApi> messageApiProvider;

  private final Provider<Prefs> prefsProvider;

  public MessageRepository_Factory(Provider<MessageDao> daoProvider,
      Provider<MessageApi> messageApiProvider, Provider<Prefs> prefsProvider) {
    this.daoProvider = daoProvider;
    this.messageApiProvider = messageApiProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Reads each provider anew on every call.
   */
  @Override
  public MessageRepository get() {
    return new MessageRepository(daoProvider.get(), messageApiProvider.get(), prefsProvider.get());
  }

  public static MessageRepository_Factory create(Provider<MessageDao> daoProvider,
      Provider<MessageApi> messageApiProvider, Provider<Prefs> prefsProvider) {
    return new MessageRepository_Factory(daoProvider, messageApiProvider, prefsProvider);
  }

  /**
   * Static constructor path for callers that already hold the dependencies.
   */
  public static MessageRepository newInstance(MessageDao dao, MessageApi messageApi, Prefs prefs) {
    return new MessageRepository(dao, messageApi, prefs);
  }
}
