/*
 * Dagger factory for AudioNotificationProvider: get() takes a Context from the injected provider
 * and passes it to newInstance, which calls the constructor directly.
 */
package im.yzer.chat.push;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioNotificationProvider_Factory implements Factory<AudioNotificationProvider> {
  private final Provider<Context> contextProvider;

  public AudioNotificationProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioNotificationProvider get() {
    // get() keeps no reference to the result, so each call returns a new object.
    return newInstance(contextProvider.get());
  }

  public static AudioNotificationProvider_Factory create(
      Provider<Context> contextProvider) {
    return new AudioNotificationProvider_Factory(contextProvider);
  }

  public static AudioNotificationProvider newInstance(Context context) {
    return new AudioNotificationProvider(context);
  }
}
