/*
 * Builds MyProfileSubModule instances for Dagger. The class has only an empty injectable
 * constructor, so get() first constructs it and then fills its four injected fields from the
 * providers. Each get() call creates a fresh instance and asks every provider for a value again.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.model.files.FileModule;

import javax.inject.Provider;

public final class MyProfileSubModule_Factory implements Factory<MyProfileSubModule> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<ConfigApi> configApiProvider;

  private final Provider<Context> contextProvider;

  public MyProfileSubModule_Factory(Provider<UserApi> userApiProvider,
      Provider<FileModule> fileModuleProvider, Provider<ConfigApi> configApiProvider,
      Provider<Context> contextProvider) {
    this.userApiProvider = userApiProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.configApiProvider = configApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MyProfileSubModule get() {
    // Fields are set only after construction, so the object is incomplete until all four inject
    // calls below have run, and nothing may use it in between.
    MyProfileSubModule instance = newInstance();
    MyProfileSubModule_MembersInjector.injectUserApi(instance, userApiProvider.get());
    MyProfileSubModule_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    MyProfileSubModule_MembersInjector.injectConfigApi(instance, configApiProvider.get());
    MyProfileSubModule_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  /**
   * Static entry point that keeps the providers unresolved until get() is called.
   */
  public static MyProfileSubModule_Factory create(Provider<UserApi> userApiProvider,
      Provider<FileModule> fileModuleProvider, Provider<ConfigApi> configApiProvider,
      Provider<Context> contextProvider) {
    return new MyProfileSubModule_Factory(userApiProvider, fileModuleProvider, configApiProvider, contextProvider);
  }

  public static MyProfileSubModule newInstance() {
    return new MyProfileSubModule();
  }
}
