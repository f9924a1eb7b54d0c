/*
 * Supplies DialogRepository instances to Dagger from five providers: log manager, message DAO,
 * dialog DAO, dialog API and preferences. get() asks each provider for a value and passes the
 * values in that order to newInstance, which calls the DialogRepository constructor. create() only
 * wraps the providers. Nothing is cached here, so each get() builds a new repository.
 */
package im.yzer.chat.data.model.dialog;

import dagger.internal.Factory;

import im.yzer.chat.LogManager;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.message.MessageDao;

import javax.inject.Provider;

public final class DialogRepository_Factory implements Factory<DialogRepository> {
  private final Provider<LogManager> logManagerProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<DialogDao> daoProvider;

  private final Provider<DialogApi> dialogApiProvider;

  private final Provider<Prefs> prefsProvider;

  public DialogRepository_Factory(Provider<LogManager> logManagerProvider,
      Provider<MessageDao> messageDaoProvider, Provider<DialogDao> daoProvider,
      Provider<DialogApi> dialogApiProvider, Provider<Prefs> prefsProvider) {
    this.logManagerProvider = logManagerProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.daoProvider = daoProvider;
    this.dialogApiProvider = dialogApiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public DialogRepository get() {
    // Each call invokes get() on all five providers before constructing, so a provider that
    // creates objects yields new ones for every repository built.
    return newInstance(logManagerProvider.get(), messageDaoProvider.get(), daoProvider.get(), dialogApiProvider.get(), prefsProvider.get());
  }

  public static DialogRepository_Factory create(Provider<LogManager> logManagerProvider,
      Provider<MessageDao> messageDaoProvider, Provider<DialogDao> daoProvider,
      Provider<DialogApi> dialogApiProvider, Provider<Prefs> prefsProvider) {
    return new DialogRepository_Factory(logManagerProvider, messageDaoProvider, daoProvider, dialogApiProvider, prefsProvider);
  }

  /**
   * Lets callers build the repository from dependencies they already hold, without going through
   * providers.
   */
  public static DialogRepository newInstance(LogManager logManager, MessageDao messageDao,
      DialogDao dao, DialogApi dialogApi, Prefs prefs) {
    return new DialogRepository(logManager, messageDao, dao, dialogApi, prefs);
  }
}
