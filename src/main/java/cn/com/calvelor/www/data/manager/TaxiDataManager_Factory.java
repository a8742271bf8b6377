/*
 * Dagger factory that builds a TaxiDataManager from three providers, one for each constructor
 * dependency. The providers are stored at construction and are read only when get is called.
 */
package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.remote.RetrofitHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaxiDataManager_Factory implements Factory<TaxiDataManager> {
  private final Provider<RetrofitHelper> retrofitHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public TaxiDataManager_Factory(
      Provider<RetrofitHelper> retrofitHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside get().
    assert retrofitHelperProvider != null;
    this.retrofitHelperProvider = retrofitHelperProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  /**
   * Each call builds a new TaxiDataManager and asks each provider for its value in constructor
   * order. The new manager reads the stored account during its own construction.
   */
  @Override
  public TaxiDataManager get() {  
    return new TaxiDataManager(
        retrofitHelperProvider.get(), databaseHelperProvider.get(), preferencesHelperProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<TaxiDataManager> create(
      Provider<RetrofitHelper> retrofitHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    return new TaxiDataManager_Factory(
        retrofitHelperProvider, databaseHelperProvider, preferencesHelperProvider);
  }
}
