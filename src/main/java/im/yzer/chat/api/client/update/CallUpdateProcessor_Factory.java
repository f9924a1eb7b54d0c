/*
 * Dagger factory for CallUpdateProcessor: get creates it with the no-argument constructor, then
 * fills its two fields through the members injector's static methods.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallRepository;

import javax.inject.Provider;

public final class CallUpdateProcessor_Factory implements Factory<CallUpdateProcessor> {
  private final Provider<CallModule> callModuleProvider;

  private final Provider<CallRepository> callRepositoryProvider;

  public CallUpdateProcessor_Factory(
      Provider<CallModule> callModuleProvider,
      Provider<CallRepository> callRepositoryProvider) {
    this.callModuleProvider = callModuleProvider;
    this.callRepositoryProvider = callRepositoryProvider;
  }

  @Override
  public CallUpdateProcessor get() {
    // Fields are assigned right after construction and before the instance is returned, so callers
    // of get receive a fully wired processor.
    CallUpdateProcessor instance = new CallUpdateProcessor();
    CallUpdateProcessor_MembersInjector.injectCallModule(instance, callModuleProvider.get());
    CallUpdateProcessor_MembersInjector.injectCallRepository(instance, callRepositoryProvider.get());
    return instance;
  }

  public static CallUpdateProcessor_Factory create(
      Provider<CallModule> callModuleProvider,
      Provider<CallRepository> callRepositoryProvider) {
    return new CallUpdateProcessor_Factory(callModuleProvider, callRepositoryProvider);
  }

  /**
   * Returns a processor whose callModule and callRepository are still null; it needs member
   * injection before process is called.
   */
  public static CallUpdateProcessor newInstance() {
    return new CallUpdateProcessor();
  }
}
