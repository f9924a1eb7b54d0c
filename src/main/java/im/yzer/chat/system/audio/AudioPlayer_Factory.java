/*
 * Dagger factory for AudioPlayer. Each get() takes a Context from the provider and constructs a
 * new player, while newInstance builds one from a Context the caller already has.
 */
package im.yzer.chat.system.audio;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioPlayer_Factory implements Factory<AudioPlayer> {
  private final Provider<Context> contextProvider;

  public AudioPlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioPlayer get() {
    return newInstance(contextProvider.get());
  }

  public static AudioPlayer_Factory create(Provider<Context> contextProvider) {
    return new AudioPlayer_Factory(contextProvider);
  }

  public static AudioPlayer newInstance(Context context) {
    return new AudioPlayer(context);
  }
}
