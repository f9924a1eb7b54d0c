/*
 * Turns ApplicationModule.groupMemberDao() into a Dagger Factory: the instance keeps the module,
 * get() delegates to the static groupMemberDao, and that method null-checks the module's answer.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.group.member.GroupMemberDao;

public final class ApplicationModule_GroupMemberDaoFactory implements Factory<GroupMemberDao> {
  private final ApplicationModule module;

  public ApplicationModule_GroupMemberDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public GroupMemberDao get() {
    // Nothing is remembered between calls, so two get() calls return whatever two separate module
    // invocations return.
    return groupMemberDao(module);
  }

  public static ApplicationModule_GroupMemberDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_GroupMemberDaoFactory(module);
  }

  public static GroupMemberDao groupMemberDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.groupMemberDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
