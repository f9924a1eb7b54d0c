/*
 * Builds DialogModule for dependency injection. The factory keeps one Provider per constructor
 * argument and does not resolve any of them when it is created. Each call to get pulls a value
 * from every provider and passes them to newInstance, which calls the constructor directly. As a
 * result, every get yields a new DialogModule. The argument order in create, the constructor, get
 * and newInstance must all match DialogModule's constructor, because the arguments are passed by
 * position. Two of them share no type with any neighbour, but the repositories would compile in
 * the wrong slots only if their types matched, so keeping the order aligned matters when the
 * constructor changes.
 */
package im.yzer.chat.data.model.dialog;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.dialog.typing.TypingSubModule;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

/**
 * Stores providers rather than values, so each dependency is looked up only when get is called.
 */
public final class DialogModule_Factory implements Factory<DialogModule> {
  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<DialogApi> dialogApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<TypingSubModule> typingSubModuleProvider;

  private final Provider<UserModule> userModuleProvider;

  public DialogModule_Factory(Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider, Provider<DialogApi> dialogApiProvider,
      Provider<Context> contextProvider, Provider<TypingSubModule> typingSubModuleProvider,
      Provider<UserModule> userModuleProvider) {
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.dialogApiProvider = dialogApiProvider;
    this.contextProvider = contextProvider;
    this.typingSubModuleProvider = typingSubModuleProvider;
    this.userModuleProvider = userModuleProvider;
  }

  @Override
  public DialogModule get() {
    // Calls every provider once per call, in constructor order, then delegates to newInstance.
    return newInstance(dialogRepositoryProvider.get(), userRepositoryProvider.get(), groupRepositoryProvider.get(), channelRepositoryProvider.get(), dialogApiProvider.get(), contextProvider.get(), typingSubModuleProvider.get(), userModuleProvider.get());
  }

  /**
   * Only wraps the given providers. Nothing is resolved until get is called.
   */
  public static DialogModule_Factory create(Provider<DialogRepository> dialogRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider, Provider<DialogApi> dialogApiProvider,
      Provider<Context> contextProvider, Provider<TypingSubModule> typingSubModuleProvider,
      Provider<UserModule> userModuleProvider) {
    return new DialogModule_Factory(dialogRepositoryProvider, userRepositoryProvider, groupRepositoryProvider, channelRepositoryProvider, dialogApiProvider, contextProvider, typingSubModuleProvider, userModuleProvider);
  }

  /**
   * Builds the module from values the caller already holds, bypassing the providers.
   */
  public static DialogModule newInstance(DialogRepository dialogRepository,
      UserRepository userRepository, GroupRepository groupRepository,
      ChannelRepository channelRepository, DialogApi dialogApi, Context context,
      TypingSubModule typingSubModule, UserModule userModule) {
    return new DialogModule(dialogRepository, userRepository, groupRepository, channelRepository, dialogApi, context, typingSubModule, userModule);
  }
}
