/*
 * Factory that builds an ApplicationManager from three providers. It calls each provider's get
 * anew for every instance, so whether dependencies are shared depends on the providers passed in.
 */
package im.yzer.chat;

import dagger.internal.Factory;

import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.client.update.ServerRequestProcessor;
import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class ApplicationManager_Factory implements Factory<ApplicationManager> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ServerRequestProcessor> serverRequestProcessorProvider;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  public ApplicationManager_Factory(Provider<DataManager> dataManagerProvider, Provider<ServerRequestProcessor> serverRequestProcessorProvider, Provider<YzerClientManager> yzerClientManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.serverRequestProcessorProvider = serverRequestProcessorProvider;
    this.yzerClientManagerProvider = yzerClientManagerProvider;
  }

  @Override
  public ApplicationManager get() {
    // Providers are passed in the constructor's parameter order: data manager, request processor,
    // client manager.
    return new ApplicationManager(dataManagerProvider.get(), serverRequestProcessorProvider.get(), yzerClientManagerProvider.get());
  }

  /**
   * Wraps the providers for use in the injection graph; each get then creates a new
   * ApplicationManager.
   */
  public static ApplicationManager_Factory create(
          Provider<DataManager> dataManagerProvider,
      Provider<ServerRequestProcessor> serverRequestProcessorProvider,
      Provider<YzerClientManager> yzerClientManagerProvider) {
    return new ApplicationManager_Factory(
            dataManagerProvider,
        serverRequestProcessorProvider,
        yzerClientManagerProvider);
  }

  /**
   * Builds directly from dependencies already in hand, with no providers involved.
   */
  public static ApplicationManager newInstance(
          DataManager dataManager, ServerRequestProcessor serverRequestProcessor, YzerClientManager yzerClientManager) {
    return new ApplicationManager(dataManager, serverRequestProcessor, yzerClientManager);
  }
}
