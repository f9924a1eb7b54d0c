/*
 * Dagger factory for WebRtcEventProcessor: get builds an instance with the no-argument
 * constructor, then fills callModule through the members injector, taking a fresh value from the
 * provider on each call.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.data.model.call.CallModule;

import javax.inject.Provider;

public final class WebRtcEventProcessor_Factory implements Factory<WebRtcEventProcessor> {
  private final Provider<CallModule> callModuleProvider;

  public WebRtcEventProcessor_Factory(Provider<CallModule> callModuleProvider) {
    this.callModuleProvider = callModuleProvider;
  }

  @Override
  public WebRtcEventProcessor get() {
    WebRtcEventProcessor instance = newInstance();
    // Injection must follow construction because the field is assigned, not passed to the
    // constructor; skipping it leaves callModule null.
    WebRtcEventProcessor_MembersInjector.injectCallModule(instance, callModuleProvider.get());
    return instance;
  }

  public static WebRtcEventProcessor_Factory create(Provider<CallModule> callModuleProvider) {
    return new WebRtcEventProcessor_Factory(callModuleProvider);
  }

  public static WebRtcEventProcessor newInstance() {
    return new WebRtcEventProcessor();
  }
}
