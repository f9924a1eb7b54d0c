/*
 * Creates an InMemoryDatabase from an Android Context: get() reads the Context from its provider
 * and passes it to ApplicationModule.inMemoryDatabase via the static inMemoryDatabase method,
 * which rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.InMemoryDatabase;

import javax.inject.Provider;

public final class ApplicationModule_InMemoryDatabaseFactory implements Factory<InMemoryDatabase> {
  private final ApplicationModule module;

  /**
   * Queried at get() time, not in the constructor, so the Context only has to be obtainable when a
   * database is requested.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_InMemoryDatabaseFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InMemoryDatabase get() {
    // Each call reaches module.inMemoryDatabase again, so repeated get() calls share one database
    // only if the module or an outer wrapper reuses it.
    return inMemoryDatabase(module, contextProvider.get());
  }

  public static ApplicationModule_InMemoryDatabaseFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_InMemoryDatabaseFactory(module, contextProvider);
  }

  public static InMemoryDatabase inMemoryDatabase(ApplicationModule module, Context context) {
    return Preconditions.checkNotNull(
        module.inMemoryDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
