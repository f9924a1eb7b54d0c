/*
 * Supplies AudioRecordingManager objects for dependency injection from a Context provider. get
 * builds a new manager on each call, create wraps a provider, and newInstance takes a Context
 * directly.
 */
package im.yzer.chat.system.audio;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRecordingManager_Factory implements Factory<AudioRecordingManager> {
  private final Provider<Context> contextProvider;

  public AudioRecordingManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioRecordingManager get() {
    return new AudioRecordingManager(contextProvider.get());
  }

  public static AudioRecordingManager_Factory create(Provider<Context> contextProvider) {
    return new AudioRecordingManager_Factory(contextProvider);
  }

  public static AudioRecordingManager newInstance(Context context) {
    return new AudioRecordingManager(context);
  }
}
