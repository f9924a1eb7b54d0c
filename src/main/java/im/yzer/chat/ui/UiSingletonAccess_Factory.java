/*
 * Builds UiSingletonAccess objects for Dagger. get() first calls the constructor, which also
 * stores the new object in the static INSTANCE. It then fills the data manager and wake lock
 * fields from the two providers through the members injector's static helpers. Each get() makes a
 * new object and replaces INSTANCE, so the static accessors see null fields until both injections
 * finish.
 */
package im.yzer.chat.ui;

import android.os.PowerManager;

import dagger.internal.Factory;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class UiSingletonAccess_Factory implements Factory<UiSingletonAccess> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PowerManager.WakeLock> wakeLockProvider;

  public UiSingletonAccess_Factory(Provider<DataManager> dataManagerProvider,
      Provider<PowerManager.WakeLock> wakeLockProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.wakeLockProvider = wakeLockProvider;
  }

  @Override
  public UiSingletonAccess get() {
    UiSingletonAccess instance = newInstance();
    UiSingletonAccess_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    UiSingletonAccess_MembersInjector.injectWakeLock(instance, wakeLockProvider.get());
    return instance;
  }

  public static UiSingletonAccess_Factory create(Provider<DataManager> dataManagerProvider,
      Provider<PowerManager.WakeLock> wakeLockProvider) {
    return new UiSingletonAccess_Factory(dataManagerProvider, wakeLockProvider);
  }

  public static UiSingletonAccess newInstance() {
    return new UiSingletonAccess();
  }
}
