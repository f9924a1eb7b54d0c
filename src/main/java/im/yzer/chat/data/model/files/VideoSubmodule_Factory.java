/*
 * Supplies VideoSubmodule instances to the injector: get pulls a Context and a FileModule from the
 * stored providers and passes them to the constructor through newInstance, while create only wraps
 * the two providers.
 */
package im.yzer.chat.data.model.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoSubmodule_Factory implements Factory<VideoSubmodule> {
  private final Provider<Context> contextProvider;

  private final Provider<FileModule> fileModuleProvider;

  public VideoSubmodule_Factory(Provider<Context> contextProvider,
      Provider<FileModule> fileModuleProvider) {
    this.contextProvider = contextProvider;
    this.fileModuleProvider = fileModuleProvider;
  }

  @Override
  public VideoSubmodule get() {
    // Each call builds a fresh VideoSubmodule; no instance is cached here.
    return newInstance(contextProvider.get(), fileModuleProvider.get());
  }

  public static VideoSubmodule_Factory create(Provider<Context> contextProvider,
      Provider<FileModule> fileModuleProvider) {
    return new VideoSubmodule_Factory(contextProvider, fileModuleProvider);
  }

  public static VideoSubmodule newInstance(Context context, FileModule fileModule) {
    return new VideoSubmodule(context, fileModule);
  }
}
