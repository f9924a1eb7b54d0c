/*
 * Creates MessageFormatter instances. get builds a fresh object with the no-argument constructor.
 * It then fills the context, userRepository and translationMessageSubmodule fields through the
 * static setters of MessageFormatter_MembersInjector, using values taken from the three providers.
 * Each call to get asks every provider again.
 */
package im.yzer.chat.data.model.message;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

public final class MessageFormatter_Factory implements Factory<MessageFormatter> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider;

  public MessageFormatter_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.translationMessageSubmoduleProvider = translationMessageSubmoduleProvider;
  }

  @Override
  public MessageFormatter get() {
    MessageFormatter instance = newInstance();
    MessageFormatter_MembersInjector.injectContext(instance, contextProvider.get());
    MessageFormatter_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    MessageFormatter_MembersInjector.injectTranslationMessageSubmodule(instance, translationMessageSubmoduleProvider.get());
    return instance;
  }

  public static MessageFormatter_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider) {
    return new MessageFormatter_Factory(contextProvider, userRepositoryProvider, translationMessageSubmoduleProvider);
  }

  /**
   * Returns an object whose three fields are still null, so it cannot format anything until those
   * fields are injected.
   */
  public static MessageFormatter newInstance() {
    return new MessageFormatter();
  }
}
