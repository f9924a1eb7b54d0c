/*
 * Fills the two injectable public fields of an existing UiSingletonAccess. injectMembers takes one
 * value from each provider and assigns it, data manager first, then wake lock. The static inject
 * helpers only do the assignment. The factory's get() calls these same helpers right after
 * construction, so both paths set the fields the same way.
 */
package im.yzer.chat.ui;

import android.os.PowerManager;

import dagger.MembersInjector;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class UiSingletonAccess_MembersInjector
    implements MembersInjector<UiSingletonAccess> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PowerManager.WakeLock> wakeLockProvider;

  public UiSingletonAccess_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<PowerManager.WakeLock> wakeLockProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.wakeLockProvider = wakeLockProvider;
  }

  public static MembersInjector<UiSingletonAccess> create(
      Provider<DataManager> dataManagerProvider,
      Provider<PowerManager.WakeLock> wakeLockProvider) {
    return new UiSingletonAccess_MembersInjector(dataManagerProvider, wakeLockProvider);
  }

  @Override
  public void injectMembers(UiSingletonAccess instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectWakeLock(instance, wakeLockProvider.get());
  }

  public static void injectDataManager(UiSingletonAccess instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectWakeLock(UiSingletonAccess instance, PowerManager.WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }
}
