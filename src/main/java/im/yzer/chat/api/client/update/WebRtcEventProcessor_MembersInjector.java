/*
 * Dagger members injector that assigns callModule on an already built WebRtcEventProcessor, either
 * through injectMembers with its provider or through the static helper the factory calls.
 */
package im.yzer.chat.api.client.update;

import dagger.MembersInjector;

import im.yzer.chat.data.model.call.CallModule;

import javax.inject.Provider;

public final class WebRtcEventProcessor_MembersInjector
    implements MembersInjector<WebRtcEventProcessor> {
  private final Provider<CallModule> callModuleProvider;

  public WebRtcEventProcessor_MembersInjector(Provider<CallModule> callModuleProvider) {
    this.callModuleProvider = callModuleProvider;
  }

  public static MembersInjector<WebRtcEventProcessor> create(
      Provider<CallModule> callModuleProvider) {
    return new WebRtcEventProcessor_MembersInjector(callModuleProvider);
  }

  @Override
  public void injectMembers(WebRtcEventProcessor instance) {
    injectCallModule(instance, callModuleProvider.get());
  }

  public static void injectCallModule(WebRtcEventProcessor instance, CallModule callModule) {
    // A direct field write works only because this class shares the processor's package and the
    // field is not private.
    instance.callModule = callModule;
  }
}
