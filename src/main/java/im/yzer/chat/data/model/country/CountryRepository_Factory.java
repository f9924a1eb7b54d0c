/*
 * Builds CountryRepository instances for Dagger: get() takes a CountryDao and an InMemoryDatabase
 * from the two providers and passes them to newInstance, while create wraps given providers in a
 * new factory.
 */
package im.yzer.chat.data.model.country;

import dagger.internal.Factory;

import im.yzer.chat.data.model.InMemoryDatabase;

import javax.inject.Provider;

public final class CountryRepository_Factory implements Factory<CountryRepository> {
  private final Provider<CountryDao> daoProvider;

  private final Provider<InMemoryDatabase> databaseProvider;

  public CountryRepository_Factory(Provider<CountryDao> daoProvider,
      Provider<InMemoryDatabase> databaseProvider) {
    this.daoProvider = daoProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CountryRepository get() {
    // Both providers are read at call time, not at construction, so each get() uses whatever they
    // supply at that moment.
    return newInstance(daoProvider.get(), databaseProvider.get());
  }

  public static CountryRepository_Factory create(Provider<CountryDao> daoProvider,
      Provider<InMemoryDatabase> databaseProvider) {
    return new CountryRepository_Factory(daoProvider, databaseProvider);
  }

  public static CountryRepository newInstance(CountryDao dao, InMemoryDatabase database) {
    return new CountryRepository(dao, database);
  }
}
