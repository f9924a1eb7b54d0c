/*
 * Fills the four @Inject fields of an existing MyProfileSubModule from Dagger providers.
 * injectMembers pulls one value from each provider and assigns it through the static inject
 * methods. Those methods write the package-private fields directly and can also be called one at a
 * time, as the factory does.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;

import dagger.MembersInjector;

import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.model.files.FileModule;

import javax.inject.Provider;

public final class MyProfileSubModule_MembersInjector implements MembersInjector<MyProfileSubModule> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<ConfigApi> configApiProvider;

  private final Provider<Context> contextProvider;

  public MyProfileSubModule_MembersInjector(Provider<UserApi> userApiProvider,
      Provider<FileModule> fileModuleProvider, Provider<ConfigApi> configApiProvider,
      Provider<Context> contextProvider) {
    this.userApiProvider = userApiProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.configApiProvider = configApiProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<MyProfileSubModule> create(Provider<UserApi> userApiProvider,
      Provider<FileModule> fileModuleProvider, Provider<ConfigApi> configApiProvider,
      Provider<Context> contextProvider) {
    return new MyProfileSubModule_MembersInjector(userApiProvider, fileModuleProvider, configApiProvider, contextProvider);
  }

  @Override
  public void injectMembers(MyProfileSubModule instance) {
    injectUserApi(instance, userApiProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectConfigApi(instance, configApiProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Assigns directly with no null check; a null argument leaves the field null.
   */
  public static void injectUserApi(MyProfileSubModule instance, UserApi userApi) {
    instance.userApi = userApi;
  }

  public static void injectFileModule(MyProfileSubModule instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  public static void injectConfigApi(MyProfileSubModule instance, ConfigApi configApi) {
    instance.configApi = configApi;
  }

  public static void injectContext(MyProfileSubModule instance, Context context) {
    instance.context = context;
  }
}
