/*
 * Fills the dataManager field of an InjectableViewModel. injectMembers asks the provider for a
 * DataManager on every call and passes it to the static injectDataManager, which writes the
 * protected field directly. That static method can also be called on its own with a ready
 * DataManager, with no provider involved.
 */
package im.yzer.chat.common.injection;

import dagger.MembersInjector;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class InjectableViewModel_MembersInjector implements MembersInjector<InjectableViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public InjectableViewModel_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<InjectableViewModel> create(
      Provider<DataManager> dataManagerProvider) {
    return new InjectableViewModel_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(InjectableViewModel instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(InjectableViewModel instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
