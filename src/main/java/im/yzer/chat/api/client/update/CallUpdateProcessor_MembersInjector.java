/*
 * Writes CallUpdateProcessor's injected fields: injectMembers pulls a CallModule and a
 * CallRepository from the providers and assigns them, and the static inject methods do the single
 * assignments that the factory also uses.
 */
package im.yzer.chat.api.client.update;

import dagger.MembersInjector;

import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallRepository;

import javax.inject.Provider;

public final class CallUpdateProcessor_MembersInjector implements MembersInjector<CallUpdateProcessor> {
  private final Provider<CallModule> callModuleProvider;

  private final Provider<CallRepository> callRepositoryProvider;

  public CallUpdateProcessor_MembersInjector(
      Provider<CallModule> callModuleProvider,
      Provider<CallRepository> callRepositoryProvider) {
    this.callModuleProvider = callModuleProvider;
    this.callRepositoryProvider = callRepositoryProvider;
  }

  public static MembersInjector<CallUpdateProcessor> create(
      Provider<CallModule> callModuleProvider,
      Provider<CallRepository> callRepositoryProvider) {
    return new CallUpdateProcessor_MembersInjector(callModuleProvider, callRepositoryProvider);
  }

  @Override
  public void injectMembers(CallUpdateProcessor instance) {
    // Each provider is asked once per injectMembers call, module first, then repository; neither
    // assignment depends on the other.
    injectCallModule(instance, callModuleProvider.get());
    injectCallRepository(instance, callRepositoryProvider.get());
  }

  public static void injectCallModule(CallUpdateProcessor instance, CallModule callModule) {
    // Assigns the field directly, which works because the field is package-visible and this class
    // shares its package.
    instance.callModule = callModule;
  }

  public static void injectCallRepository(CallUpdateProcessor instance,
      CallRepository callRepository) {
    instance.callRepository = callRepository;
  }
}
