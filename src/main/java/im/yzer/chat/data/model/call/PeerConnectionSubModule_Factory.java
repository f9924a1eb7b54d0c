/*
 * Builds PeerConnectionSubModule instances as a Dagger Factory. get reads the Context from its
 * Provider on every call, while newInstance takes a Context directly.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeerConnectionSubModule_Factory implements Factory<PeerConnectionSubModule> {
  private final Provider<Context> contextProvider;

  public PeerConnectionSubModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PeerConnectionSubModule get() {
    // Each call constructs a new instance, which reinitializes WebRTC and overwrites the static
    // fields.
    return new PeerConnectionSubModule(contextProvider.get());
  }

  public static PeerConnectionSubModule_Factory create(Provider<Context> contextProvider) {
    return new PeerConnectionSubModule_Factory(contextProvider);
  }

  public static PeerConnectionSubModule newInstance(Context context) {
    return new PeerConnectionSubModule(context);
  }
}
