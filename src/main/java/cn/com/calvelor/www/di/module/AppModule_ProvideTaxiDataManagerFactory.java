/*
 * Supplies a TaxiDataManager to Dagger by calling the module's provideTaxiDataManager on each get.
 * A null result raises a NullPointerException, because the provider is not marked Nullable.
 */
package cn.com.calvelor.www.di.module;

import cn.com.calvelor.www.data.manager.TaxiDataManager;

import dagger.internal.Factory;

public final class AppModule_ProvideTaxiDataManagerFactory
        implements Factory<TaxiDataManager> {
  private final AppModule module;

  public AppModule_ProvideTaxiDataManagerFactory(AppModule module) {
    // The assert runs only when assertions are enabled; otherwise a null module fails later, when
    // get is called.
    assert module != null;
    this.module = module;
  }

  @Override
  public TaxiDataManager get() {
    TaxiDataManager provided = module.provideTaxiDataManager();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TaxiDataManager> create(AppModule module) {
    return new AppModule_ProvideTaxiDataManagerFactory(module);
  }
}
