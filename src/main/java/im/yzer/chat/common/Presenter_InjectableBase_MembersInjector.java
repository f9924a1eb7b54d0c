/*
 * Gives each Presenter.InjectableBase its DataManager. injectMembers takes a fresh value from the
 * provider on every call and passes it to the static injectDataManager, which assigns the field
 * directly; create is a factory equivalent to the constructor.
 */
package im.yzer.chat.common;

import dagger.MembersInjector;

import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class Presenter_InjectableBase_MembersInjector
    implements MembersInjector<Presenter.InjectableBase> {
  private final Provider<DataManager> dataManagerProvider;

  public Presenter_InjectableBase_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<Presenter.InjectableBase> create(
      Provider<DataManager> dataManagerProvider) {
    return new Presenter_InjectableBase_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(Presenter.InjectableBase instance) {
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(
      Presenter.InjectableBase instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
