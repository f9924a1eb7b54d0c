/*
 * Dagger factory that builds a GroupModule from nine providers, one per dependency: repositories
 * for groups, users, dialogs, messages, group members and notification settings, plus the group
 * API, the file module and the analytics module. The injection graph creates it through create()
 * with the nine providers. Each get() then asks every provider for a value and hands all nine, in
 * a fixed order, to newInstance(), which calls the GroupModule constructor. Code that already
 * holds the dependencies can call newInstance() directly and skip the providers.
 */
package im.yzer.chat.data.model.group;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.api.group.GroupApi;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.user.UserRepository;

import javax.inject.Provider;

/**
 * Whether each get() returns a new GroupModule or a shared one is decided by the caller's scoping.
 * This class holds no cached instance.
 */
public final class GroupModule_Factory implements Factory<GroupModule> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<GroupMemberRepository> groupMemberRepositoryProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider;

  private final Provider<GroupApi> groupApiProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<AnalyticsModule> analyticsModuleProvider;

  /**
   * The parameter order here, in create() and in newInstance() must match the GroupModule
   * constructor. Swapping two providers of the same type would compile but wire the wrong
   * dependency.
   */
  public GroupModule_Factory(Provider<GroupRepository> groupRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<GroupMemberRepository> groupMemberRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<GroupApi> groupApiProvider, Provider<FileModule> fileModuleProvider,
      Provider<AnalyticsModule> analyticsModuleProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.groupMemberRepositoryProvider = groupMemberRepositoryProvider;
    this.notificationSettingsRepositoryProvider = notificationSettingsRepositoryProvider;
    this.groupApiProvider = groupApiProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.analyticsModuleProvider = analyticsModuleProvider;
  }

  @Override
  public GroupModule get() {
    // Each call asks every provider again, in declaration order. Whether those values are fresh or
    // shared depends on how each provider is scoped.
    return newInstance(groupRepositoryProvider.get(), userRepositoryProvider.get(), dialogRepositoryProvider.get(), messageRepositoryProvider.get(), groupMemberRepositoryProvider.get(), notificationSettingsRepositoryProvider.get(), groupApiProvider.get(), fileModuleProvider.get(), analyticsModuleProvider.get());
  }

  /**
   * Static entry point used in place of the constructor. It only stores the providers and resolves
   * nothing until get() is called.
   */
  public static GroupModule_Factory create(Provider<GroupRepository> groupRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<GroupMemberRepository> groupMemberRepositoryProvider,
      Provider<NotificationSettingsRepository> notificationSettingsRepositoryProvider,
      Provider<GroupApi> groupApiProvider, Provider<FileModule> fileModuleProvider,
      Provider<AnalyticsModule> analyticsModuleProvider) {
    return new GroupModule_Factory(groupRepositoryProvider, userRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, groupMemberRepositoryProvider, notificationSettingsRepositoryProvider, groupApiProvider, fileModuleProvider, analyticsModuleProvider);
  }

  /**
   * Plain constructor call with no provider lookups, so it can also build a GroupModule from
   * hand-made dependencies.
   */
  public static GroupModule newInstance(GroupRepository groupRepository,
      UserRepository userRepository, DialogRepository dialogRepository,
      MessageRepository messageRepository, GroupMemberRepository groupMemberRepository,
      NotificationSettingsRepository notificationSettingsRepository, GroupApi groupApi,
      FileModule fileModule, AnalyticsModule analyticsModule) {
    return new GroupModule(groupRepository, userRepository, dialogRepository, messageRepository, groupMemberRepository, notificationSettingsRepository, groupApi, fileModule, analyticsModule);
  }
}
