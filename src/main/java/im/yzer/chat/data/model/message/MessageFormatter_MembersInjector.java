/*
 * Fills the injectable fields of an existing MessageFormatter. injectMembers reads each of the
 * three providers and assigns the results through the static inject methods, which write the
 * fields directly. This works because the fields are package-visible and this class is in the same
 * package. MessageFormatter_Factory also calls the static methods, so both paths set the same
 * three fields.
 */
package im.yzer.chat.data.model.message;

import android.content.Context;

import dagger.MembersInjector;

import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

public final class MessageFormatter_MembersInjector implements MembersInjector<MessageFormatter> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider;

  public MessageFormatter_MembersInjector(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.translationMessageSubmoduleProvider = translationMessageSubmoduleProvider;
  }

  public static MembersInjector<MessageFormatter> create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TranslationMessageSubmodule> translationMessageSubmoduleProvider) {
    return new MessageFormatter_MembersInjector(contextProvider, userRepositoryProvider, translationMessageSubmoduleProvider);
  }

  /**
   * Takes a new value from each provider on every call, so injecting an instance twice overwrites
   * its fields.
   */
  @Override
  public void injectMembers(MessageFormatter instance) {
    injectContext(instance, contextProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectTranslationMessageSubmodule(instance, translationMessageSubmoduleProvider.get());
  }

  /**
   * A plain field assignment, so making the target field private would break both this method and
   * the factory.
   */
  public static void injectContext(MessageFormatter instance, Context context) {
    instance.context = context;
  }

  public static void injectUserRepository(MessageFormatter instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectTranslationMessageSubmodule(MessageFormatter instance,
      TranslationMessageSubmodule translationMessageSubmodule) {
    instance.translationMessageSubmodule = translationMessageSubmodule;
  }
}
