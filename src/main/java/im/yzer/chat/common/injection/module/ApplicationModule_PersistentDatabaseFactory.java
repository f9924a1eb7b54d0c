/*
 * Builds the PersistentDatabase from an Android Context: get() resolves the Context provider, then
 * hands the Context to ApplicationModule.persistentDatabase through the static persistentDatabase
 * method.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.PersistentDatabase;

import javax.inject.Provider;

public final class ApplicationModule_PersistentDatabaseFactory implements Factory<PersistentDatabase> {
  private final ApplicationModule module;

  /**
   * Fetched on each get() call, so the Context used is whatever the provider returns at that
   * moment.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_PersistentDatabaseFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentDatabase get() {
    return persistentDatabase(module, contextProvider.get());
  }

  public static ApplicationModule_PersistentDatabaseFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_PersistentDatabaseFactory(module, contextProvider);
  }

  /**
   * Only the module's result is checked; a null PersistentDatabase throws NullPointerException
   * instead of reaching injected code.
   */
  public static PersistentDatabase persistentDatabase(ApplicationModule module, Context context) {
    return Preconditions.checkNotNull(
        module.persistentDatabase(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
