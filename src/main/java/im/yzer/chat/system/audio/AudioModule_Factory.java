/*
 * Builds AudioModule instances for dependency injection from providers of a FileModule, an
 * AudioPlayer and an AudioRecordingManager. get asks each provider anew on every call, so whether
 * the three parts are shared depends on those providers. create wraps a set of providers, and
 * newInstance takes ready objects instead of providers.
 */
package im.yzer.chat.system.audio;

import dagger.internal.Factory;

import im.yzer.chat.data.model.files.FileModule;

import javax.inject.Provider;

public final class AudioModule_Factory implements Factory<AudioModule> {
  private final Provider<FileModule> moduleProvider;

  private final Provider<AudioPlayer> playerProvider;

  private final Provider<AudioRecordingManager> recordingManagerProvider;

  public AudioModule_Factory(
      Provider<FileModule> moduleProvider,
      Provider<AudioPlayer> playerProvider,
      Provider<AudioRecordingManager> recordingManagerProvider) {
    this.moduleProvider = moduleProvider;
    this.playerProvider = playerProvider;
    this.recordingManagerProvider = recordingManagerProvider;
  }

  @Override
  public AudioModule get() {
    // Argument order matches the AudioModule constructor: file module, player, then recording
    // manager.
    return new AudioModule(moduleProvider.get(), playerProvider.get(), recordingManagerProvider.get());
  }

  public static AudioModule_Factory create(
      Provider<FileModule> moduleProvider,
      Provider<AudioPlayer> playerProvider,
      Provider<AudioRecordingManager> recordingManagerProvider) {
    return new AudioModule_Factory(moduleProvider, playerProvider, recordingManagerProvider);
  }

  public static AudioModule newInstance(
      FileModule module,
      AudioPlayer player,
      AudioRecordingManager recordingManager) {
    return new AudioModule(module, player, recordingManager);
  }
}
