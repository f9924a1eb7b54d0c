/*
 * Wraps ApplicationModule.countryDao() as a Dagger Factory, so the graph can request a CountryDao
 * through get() or through the static countryDao helper.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.country.CountryDao;

public final class ApplicationModule_CountryDaoFactory implements Factory<CountryDao> {
  private final ApplicationModule module;

  public ApplicationModule_CountryDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * No result is cached here; repeated get() calls each invoke module.countryDao(), and a null
   * return surfaces as NullPointerException.
   */
  @Override
  public CountryDao get() {
    return countryDao(module);
  }

  public static ApplicationModule_CountryDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_CountryDaoFactory(module);
  }

  public static CountryDao countryDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.countryDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
