/*
 * Implements ActivityComponent from a BaseActivityModule and an ApplicationComponent, both of
 * which the Builder must receive before build. The constructor keeps the application component and
 * wraps each of the four module factories in DoubleCheck. As a result, each activity-level object
 * is created on its first request and then reused for the life of this component. The inject
 * methods combine these cached objects with app-wide ones fetched fresh from the application
 * component, and each app-wide value is checked for null.
 */
package im.yzer.chat.common.injection.component;

import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.Presenter_InjectableBase_MembersInjector;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.activity.BaseActivity_MembersInjector;
import im.yzer.chat.common.fragment.BaseFragment;
import im.yzer.chat.common.fragment.BaseFragment_MembersInjector;
import im.yzer.chat.common.injection.module.BaseActivityModule;
import im.yzer.chat.common.injection.module.BaseActivityModule_ActivityFactory;
import im.yzer.chat.common.injection.module.BaseActivityModule_NavigatorFactory;
import im.yzer.chat.common.injection.module.BaseActivityModule_RxPermissionsFactory;
import im.yzer.chat.common.injection.module.BaseActivityModule_ToolbarFactory;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Not cached here: every injection calls its provision methods again.
   */
  private final ApplicationComponent applicationComponent;

  /**
   * These provider fields are assigned in initialize rather than in the constructor, so they are
   * not final.
   */
  private Provider<BaseActivity> activityProvider;

  private Provider<GlobalNavigator> navigatorProvider;

  private Provider<RxPermissions> rxPermissionsProvider;

  private Provider<Toolbar> toolbarProvider;

  /**
   * Private, so the only way in is Builder.build, which has already rejected missing or null
   * arguments.
   */
  private DaggerActivityComponent(
      BaseActivityModule baseActivityModuleParam, ApplicationComponent applicationComponentParam) {
    this.applicationComponent = applicationComponentParam;
    initialize(baseActivityModuleParam, applicationComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
          final BaseActivityModule baseActivityModuleParam,
          final ApplicationComponent applicationComponentParam) {
    // Because of DoubleCheck, one GlobalNavigator is shared: injecting an activity and then two
    // fragments through this component hands all three the same navigator.
    this.navigatorProvider =
        DoubleCheck.provider(
            BaseActivityModule_NavigatorFactory.create(baseActivityModuleParam));
    this.rxPermissionsProvider =
        DoubleCheck.provider(
            BaseActivityModule_RxPermissionsFactory.create(baseActivityModuleParam));
    this.activityProvider =
        DoubleCheck.provider(BaseActivityModule_ActivityFactory.create(baseActivityModuleParam));
    this.toolbarProvider =
        DoubleCheck.provider(BaseActivityModule_ToolbarFactory.create(baseActivityModuleParam));
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    injectBaseFragment(fragment);
  }

  @Override
  public void inject(Presenter.InjectableBase injectableBase) {
    injectInjectableBase(injectableBase);
  }

  @Override
  public BaseActivity activity() {
    return activityProvider.get();
  }

  @Override
  public GlobalNavigator navigator() {
    return navigatorProvider.get();
  }

  @Override
  public Toolbar toolbar() {
    return toolbarProvider.get();
  }

  /**
   * Activities get the navigator and RxPermissions from the cached providers, plus DataManager and
   * YzerClientManager from the application component.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectGlobalNavigator(instance, navigatorProvider.get());
    // If the application component returns null, checkNotNull throws a NullPointerException with
    // this message, so a field is never left null silently.
    BaseActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.dataManager(),
            "Cannot return null from a non-@Nullable component method"));
    BaseActivity_MembersInjector.injectYzerClientManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.yzerClientManager(),
            "Cannot return null from a non-@Nullable component method"));
    BaseActivity_MembersInjector.injectRxPermissions(instance, rxPermissionsProvider.get());
    return instance;
  }

  /**
   * Fragments get Prefs and SmileProcessor but neither RxPermissions nor YzerClientManager, unlike
   * activities.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectGlobalNavigator(instance, navigatorProvider.get());
    BaseFragment_MembersInjector.injectPrefs(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.prefs(),
            "Cannot return null from a non-@Nullable component method"));
    BaseFragment_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.dataManager(),
            "Cannot return null from a non-@Nullable component method"));
    BaseFragment_MembersInjector.injectSmileProcessor(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.smileProcessor(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Presenter bases receive only the DataManager, with nothing from the activity-level providers.
   */
  private Presenter.InjectableBase injectInjectableBase(Presenter.InjectableBase instance) {
    Presenter_InjectableBase_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.dataManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the two inputs; calling a setter again replaces the earlier value.
   */
  public static final class Builder {
    private BaseActivityModule baseActivityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public Builder baseActivityModule(BaseActivityModule baseActivityModule) {
      // A null argument is rejected at once with a NullPointerException, not later at build time.
      this.baseActivityModule = Preconditions.checkNotNull(baseActivityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if either setter was never called.
     */
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(baseActivityModule, BaseActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(baseActivityModule, applicationComponent);
    }
  }
}
