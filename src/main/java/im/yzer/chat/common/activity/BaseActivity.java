/*
 * Common base for the app's activities. It builds a per-activity injection component, inflates the
 * layout and attaches an active-call banner presenter. Subscriptions live on two lifetimes:
 * compositeDisposable lasts until onDestroy, while providers registered for pause/resume are
 * turned into new subscriptions on each onResume and disposed on each onPause. While resumed it
 * also shows a reconnect snackbar driven by the connection state, listens for connectivity
 * broadcasts, and forwards pause and resume to listeners and the state-aware executor. Activity
 * results go to one replaceable ActivityResultHandler.
 */
package im.yzer.chat.common.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.google.android.material.snackbar.Snackbar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.yzer.chat.R;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.activecall.ActiveCallPresenter;
import im.yzer.chat.common.activecall.ActiveCallViewHolder;
import im.yzer.chat.common.injection.component.ActivityComponent;
import im.yzer.chat.common.injection.component.ApplicationComponent;
import im.yzer.chat.common.injection.component.DaggerActivityComponent;
import im.yzer.chat.common.injection.module.BaseActivityModule;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.DialogFactory;
import im.yzer.chat.util.AbstractListenerSupport;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {
  /**
   * Intent extra that overrides the constructor's layout id; a value of zero or less skips
   * inflation, view binding and the call banner.
   */
  public static final String KEY_LAYOUT_ID = "KEY_LAYOUT_ID";

  @Inject
  protected DataManager dataManager;
  @Inject
  protected YzerClientManager yzerClientManager;
  @Inject
  protected RxPermissions rxPermissions;
  @Inject
  protected GlobalNavigator globalNavigator;

  /**
   * Bound in onCreate only when a layout is inflated; it becomes the root of the call banner's
   * view holder.
   */
  @BindView(android.R.id.content)
  protected View rootView;
  @LayoutRes
  protected int contentLayoutId;

  private ActivityComponent activityComponent;

  private final LifecycleListeners lifeCycleListeners = new LifecycleListeners();
  /**
   * Returned by getStateAwareExecutor, so work submitted while paused is deferred to the next
   * onResume.
   */
  private final ActivityStateAwareExecutor stateAwareExecutor = new ActivityStateAwareExecutor();
  private NetworkStatusChangedReceiver broadcastReceiver = new NetworkStatusChangedReceiver();
  /**
   * Disposed once in onDestroy; anything added after that is disposed immediately, as RxJava's
   * CompositeDisposable does.
   */
  protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

  protected CompositeDisposable pauseResumeSubscription;
  /**
   * Insertion-ordered, so subscriptions are built in registration order, and the same Provider
   * instance added twice is kept once. Nothing removes providers, so each one runs again on every
   * resume.
   */
  private Set<Provider<Disposable>> pauseResumeSubscriptionProviders = new LinkedHashSet<>();

  private Disposable connectStateSubscription;

  /**
   * Stays empty when no layout is inflated, which turns the presenter lifecycle calls below into
   * no-ops.
   */
  private Optional<ActiveCallPresenter> activeCallPresenterOpt = Optional.empty();

  /**
   * Receives every onActivityResult; onCreate may restore it from the launching intent.
   */
  protected ActivityResultHandler resultHandler;

  public BaseActivity() {
  }

  public BaseActivity(@LayoutRes int contentLayoutId) {
    this.contentLayoutId = contentLayoutId;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so the injected fields are already set when the platform's
    // onCreate and the rest of this method run.
    initializeComponent();

    super.onCreate(savedInstanceState);

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    Timber.d("onCreate activity " + this.getClass().getSimpleName());

    // Example: an intent carrying KEY_LAYOUT_ID wins over the constructor value; with neither one
    // set, contentLayoutId is 0, so nothing is inflated and rootView stays unbound.
    int contentLayout = getIntent().getIntExtra(KEY_LAYOUT_ID, contentLayoutId);
    if (contentLayout > 0) {
      setContentView(contentLayout);
      ButterKnife.bind(this);
      initActiveCallPresenter(savedInstanceState);
    }

    // A missing extra leaves resultHandler null.
    resultHandler = (ActivityResultHandler) getIntent().getSerializableExtra("KEY_ACTIVITY_ON_RESULT_HANDLER");

    // Registered only on a fresh start. A recreated instance has a new, empty provider set and a
    // non-null savedInstanceState, so it watches neither the outdated-version relay nor account
    // deletion.
    if (savedInstanceState == null) {
      observeOutdatedVersion();

      if (isObserveDeletedAccount()) {
        observeDeletedAccount();
      }
    }
  }

  private void observeOutdatedVersion() {
    // Registered as a provider so the subscription exists only while resumed; each emission of the
    // relay opens the update-required dialog.
    addRxPauseResumeDisposableProvider(
        () -> dataManager.modules().featureModule().getOutdatedVersionRelay()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(featureStateData -> showUpdateRequiredDialog(), Timber::e)
    );
  }

  protected boolean isObserveDeletedAccount() {
    return dataManager.getPrefs().getAuthPrefsAccess().getCurrentUserPeer().isPresent();
  }

  private void observeDeletedAccount() {
    // take(1) ends the watch after the first emission, but the provider runs again on every
    // resume, so each later resume subscribes anew.
    addRxPauseResumeDisposableProvider(
        () -> dataManager.modules().userModule().monitorMeDeleted()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(me -> new MainNavigator(globalNavigator).openDeleteAccountDone(), Timber::e)
    );
  }

  /**
   * Creates the banner presenter, injects it, binds it to a holder over rootView and starts it. It
   * must run after ButterKnife.bind, because rootView is passed in.
   */
  protected void initActiveCallPresenter(Bundle savedInstanceState) {
    final ActiveCallPresenter activeCallPresenter = new ActiveCallPresenter();
    getActivityComponent().inject(activeCallPresenter);
    activeCallPresenter.bindView(new ActiveCallViewHolder(rootView, globalNavigator));
    activeCallPresenter.onViewCreated(savedInstanceState);
    activeCallPresenterOpt = Optional.of(activeCallPresenter);
  }

  @Override
  protected void onResume() {
    super.onResume();

    checkNetwork();
    IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // Registered here and unregistered in onPause, so connectivity broadcasts reach recheckNetwork
    // only while resumed.
    this.registerReceiver(broadcastReceiver, intentFilter);

    lifeCycleListeners.onResume();
    stateAwareExecutor.onResume();

    // Disposed in onPause and subscribed again on each resume.
    connectStateSubscription = yzerClientManager
        .monitorConnectStateAntiFlicker()//stop flicker on network changed, otherwise view will flicker
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<YzerClientManager.ConnectState>() {
          private Snackbar snackbar;
          private Disposable countdown;

          @Override
          public void accept(final YzerClientManager.ConnectState connectState) throws Exception {
            View rootView = findViewById(android.R.id.content);
            hideSnackbar();//hide old first

            if (YzerClientManager.ConnectState.MAX_ATTEMPTS.equals(connectState)) { // last attempts failed
              snackbar = Snackbar.make(rootView, R.string.common_connect_error, Snackbar.LENGTH_INDEFINITE);
              // The retry action resets the attempt count, reconnects and removes its own snackbar
              // at once; the next emitted state decides what is shown afterwards.
              snackbar.setAction(R.string.common_connect_error_retry, view -> {
                yzerClientManager.resetRetryAttempts();
                yzerClientManager.connect();
                hideSnackbar();
              });
              snackbar.show();
            } else if (connectState.isConnectScheduled()) {
              final long millis = ((YzerClientManager.ConnectScheduledState) connectState).getDelayMillis();
              if (millis > TimeUnit.SECONDS.toMillis(5)) {
                final long seconds = millis / 1000;
                snackbar = Snackbar.make(rootView,
                    BaseActivity.this.getString(R.string.common_reconnect_in, seconds),
                    Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction(R.string.common_connect_error_retry_now, view -> {
                  yzerClientManager.resetRetryAttempts();
                  yzerClientManager.connect();
                  hideSnackbar();
                });
                snackbar.show();

                final Disposable disposable = Observable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(i -> {
                      if (snackbar != null) {
                        snackbar.setText(getString(R.string.common_reconnect_in, seconds - i));
                      }
                    }, Timber::e);
                // Also held until onDestroy. hideSnackbar disposes it when the snackbar goes, so
                // no later ticks run.
                compositeDisposable.add(disposable);
                countdown = disposable;
              } else {
                hideSnackbar();// we dont want to show that flicker
              }
            }
          }

          // Disposes the countdown before dismissing the snackbar, so no tick writes to a snackbar
          // being removed; it does nothing when neither is set.
          private void hideSnackbar() {
            if (countdown != null) {
              countdown.dispose();
              countdown = null;
            }
            if (snackbar != null) {
              snackbar.dismiss();
              snackbar = null;
            }
          }
        }, Timber::e);

    activeCallPresenterOpt.ifPresent(Presenter.Base::onResume);

    // A new container on each resume, because onPause disposes the previous one and a disposed
    // CompositeDisposable cannot be reused.
    pauseResumeSubscription = new CompositeDisposable();
    for (Provider<Disposable> provider : pauseResumeSubscriptionProviders) {
      pauseResumeSubscription.add(provider.get());// dont use addRxMainDisposable() because it is cleared in onDestroy()
    }
  }

  @Override
  protected void onPause() {
    // Mirrors onResume: the receiver, lifecycle listeners, executor, connection watch and provider
    // subscriptions all stop here.
    super.onPause();
    activeCallPresenterOpt.ifPresent(Presenter.Base::onPause);

    unregisterReceiver(broadcastReceiver);

    lifeCycleListeners.onPause();
    stateAwareExecutor.onPause();

    if (connectStateSubscription != null) {
      connectStateSubscription.dispose();
    }

    pauseResumeSubscription.dispose();
    pauseResumeSubscription = null;
  }

  public ActivityStateAwareExecutor getStateAwareExecutor() {
    return stateAwareExecutor;
  }

  /**
   * Mirrors isNetworkAvailable; onResume and recheckNetwork ignore the result, so subclasses can
   * override either one to act on it.
   */
  protected boolean checkNetwork() {
    if (!isNetworkAvailable()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The receiver always passes false; the flag is unused here and left to overrides.
   */
  protected void recheckNetwork(boolean isFromBroadcast) {
    checkNetwork();
  }

  protected boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Non-static inner class so it can call the activity's recheckNetwork.
   */
  public class NetworkStatusChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      recheckNetwork(false);
    }
  }

  @Override
  protected void onDestroy() {
    // Drops the result handler, stops and then unbinds the banner presenter, clears the lifecycle
    // listeners and disposes compositeDisposable, which also ends any countdown timers still in
    // it.
    super.onDestroy();
    resultHandler = null;

    activeCallPresenterOpt.ifPresent(Presenter.Base::onDestroy);
    activeCallPresenterOpt.ifPresent(Presenter.Base::unbindView);

    lifeCycleListeners.clear();

    compositeDisposable.dispose();
  }

  /**
   * Ties subscriptions to the activity's whole life; they are disposed in onDestroy, or at once if
   * added after it.
   */
  public void addRxMainDisposable(Disposable... subscription) {
    compositeDisposable.addAll(subscription);
  }

  /**
   * The provider is called on each onResume to build a subscription that the next onPause
   * disposes; registering while resumed takes effect only from the following resume.
   */
  public void addRxPauseResumeDisposableProvider(Provider<Disposable> disposableProvider) {
    pauseResumeSubscriptionProviders.add(disposableProvider);
  }

  private void initializeComponent() {
    // Builds the activity-scoped component from the application component plus a module holding
    // this activity, then fills the @Inject fields.
    final ApplicationComponent applicationComponent = YzerApp.get(this).getComponent();
    this.activityComponent = DaggerActivityComponent.builder()
        .applicationComponent(applicationComponent)
        .baseActivityModule(new BaseActivityModule(this))
        .build();
    this.activityComponent.inject(this);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  public ActivityComponent getActivityComponent() {
    return activityComponent;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation: if the platform fragment back stack has entries, a null name with
        // POP_BACK_STACK_INCLUSIVE pops all of them at once; otherwise it acts like back.
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
          fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
          onBackPressed();
        }
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result, whatever its code, goes to the current handler, which does its own filtering,
    // as ActivityResultHandler.Basic does.
    if (resultHandler != null) {
      resultHandler.onActivityResult(this, requestCode, resultCode, data);
    }
  }

  public void setResultHandler(ActivityResultHandler resultHandler) {
    this.resultHandler = resultHandler;
  }

  public void setOneTimeResultInteractor(ActivityResultHandler resultHandler) {
    // anonymous class so that "this" is the handler itself and it can clear itself after one use
    this.resultHandler = new ActivityResultHandler() {
      @Override
      public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        resultHandler.onActivityResult(activity, requestCode, resultCode, data);
        // Cleared only if this wrapper is still installed, so a handler set from inside the
        // callback is not overwritten.
        if (BaseActivity.this.resultHandler == this) {
          BaseActivity.this.resultHandler = null;
        }
      }
    };
  }

  public void showUpdateRequiredDialog() {
    DialogFactory.showUpdateRequiredDialog(this);
  }

  /**
   * Shows only the text, as a long toast; the message type is not used here.
   */
  public void showMessage(MessageContainer message) {
    Toast.makeText(this, message.message, Toast.LENGTH_LONG).show();
  }

  public static class MessageContainer implements Serializable {
    public static final String KEY = "KEY_MESSAGE";
    public final String message;
    public final Type type;

    public MessageContainer(String message, Type type) {
      this.message = message;
      this.type = type;
    }

    public static MessageContainer positive(String message) {
      return new MessageContainer(message, Type.POSITIVE);
    }

    public static MessageContainer negative(String message) {
      return new MessageContainer(message, Type.NEGATIVE);
    }

    public enum Type {
      POSITIVE, NEGATIVE, NEUTRAL
    }
  }

  /**
   * Fans pause and resume out to each registered listener; the activity's onPause and onResume
   * drive it.
   */
  private static class LifecycleListeners extends AbstractListenerSupport<LyfecycleListener> implements LyfecycleListener {

    @Override
    public void onPause() {
      forEach(LyfecycleListener::onPause);
    }

    @Override
    public void onResume() {
      forEach(LyfecycleListener::onResume);
    }

  }

  public AbstractListenerSupport<LyfecycleListener> getLyfeCycleListeners() {
    return lifeCycleListeners;
  }

  public GlobalNavigator getGlobalNavigator() {
    return globalNavigator;
  }

  /**
   * Package-private callback for pause and resume, fired after the activity's own super calls and
   * after the network receiver is registered or unregistered.
   */
  interface LyfecycleListener {
    void onPause();

    void onResume();
  }
}
