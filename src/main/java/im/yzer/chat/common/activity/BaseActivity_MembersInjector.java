/*
 * Sets the four dependency fields of a BaseActivity from Provider objects. The constructor or
 * create captures one provider per dependency. injectMembers then calls get() on each provider
 * once and writes the result straight into the matching field through the static inject methods.
 * Those methods can also be called on their own to set a single field.
 */
package im.yzer.chat.common.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;

import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<GlobalNavigator> globalNavigatorProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<YzerClientManager> yzerClientManagerProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  public BaseActivity_MembersInjector(
      Provider<GlobalNavigator> globalNavigatorProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    this.globalNavigatorProvider = globalNavigatorProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.yzerClientManagerProvider = yzerClientManagerProvider;
    this.rxPermissionsProvider = rxPermissionsProvider;
  }

  /**
   * Static factory that does exactly what the constructor does and hands back the result as a
   * plain MembersInjector.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<GlobalNavigator> globalNavigatorProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<YzerClientManager> yzerClientManagerProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    return new BaseActivity_MembersInjector(
        globalNavigatorProvider,
        dataManagerProvider,
        yzerClientManagerProvider,
        rxPermissionsProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Every call asks each provider again, so whether two activities share an instance depends
    // only on how each provider is scoped. The order of the writes is navigator, data manager,
    // client manager, permissions.
    injectGlobalNavigator(instance, globalNavigatorProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectYzerClientManager(instance, yzerClientManagerProvider.get());
    injectRxPermissions(instance, rxPermissionsProvider.get());
  }

  public static void injectGlobalNavigator(
      BaseActivity instance, GlobalNavigator globalNavigator) {
    // Writes the field directly with no setter, so the field on BaseActivity must stay visible to
    // this package.
    instance.globalNavigator = globalNavigator;
  }

  public static void injectDataManager(BaseActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectYzerClientManager(
      BaseActivity instance, YzerClientManager yzerClientManager) {
    instance.yzerClientManager = yzerClientManager;
  }

  public static void injectRxPermissions(BaseActivity instance, RxPermissions rxPermissions) {
    instance.rxPermissions = rxPermissions;
  }
}
