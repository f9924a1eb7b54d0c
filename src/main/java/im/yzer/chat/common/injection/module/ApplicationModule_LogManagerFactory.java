/*
 * Produces the LogManager by feeding a RemoteLoggingManager into ApplicationModule.logManager.
 * get() resolves the RemoteLoggingManager provider first, so whatever that provider needs is built
 * before the module method runs; the static logManager method then null-checks the module's
 * result.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.LogManager;
import im.yzer.chat.log.RemoteLoggingManager;

import javax.inject.Provider;

public final class ApplicationModule_LogManagerFactory implements Factory<LogManager> {
  private final ApplicationModule module;

  /**
   * Read once per get(); the factory keeps no reference to the RemoteLoggingManager it receives.
   */
  private final Provider<RemoteLoggingManager> remoteLoggingManagerProvider;

  public ApplicationModule_LogManagerFactory(
      ApplicationModule module,
      Provider<RemoteLoggingManager> remoteLoggingManagerProvider) {
    this.module = module;
    this.remoteLoggingManagerProvider = remoteLoggingManagerProvider;
  }

  @Override
  public LogManager get() {
    return logManager(module, remoteLoggingManagerProvider.get());
  }

  public static ApplicationModule_LogManagerFactory create(
      ApplicationModule module,
      Provider<RemoteLoggingManager> remoteLoggingManagerProvider) {
    return new ApplicationModule_LogManagerFactory(module, remoteLoggingManagerProvider);
  }

  /**
   * Usable without a factory instance when a RemoteLoggingManager is already at hand; a null
   * LogManager throws NullPointerException with the quoted message.
   */
  public static LogManager logManager(
      ApplicationModule module, RemoteLoggingManager remoteLoggingManager) {
    return Preconditions.checkNotNull(
        module.logManager(remoteLoggingManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
