/*
 * Builds StartVerificationViewModel objects from three dependency providers: database, login
 * manager and data store manager. The constructor only stores the providers. Each get() call pulls
 * one value from every provider and hands them to newInstance, which calls the view model
 * constructor directly.
 */
package com.norrorio.android.start.startverification;

import com.norrorio.android.db.Database;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartVerificationViewModel_Factory implements Provider<StartVerificationViewModel> {
  private final Provider<Database> databaseProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public StartVerificationViewModel_Factory(Provider<Database> databaseProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public StartVerificationViewModel get() {
    // Providers are queried in constructor-parameter order on every call. Whether repeated calls
    // share a Database or another dependency depends on how each provider is bound, not on this
    // class.
    return newInstance(databaseProvider.get(), loginManagerProvider.get(), dataStoreManagerProvider.get());
  }

  // Static equivalent of the constructor, taking the same three providers in the same order.
  public static StartVerificationViewModel_Factory create(Provider<Database> databaseProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new StartVerificationViewModel_Factory(databaseProvider, loginManagerProvider, dataStoreManagerProvider);
  }

  public static StartVerificationViewModel newInstance(Database database,
      LoginManager loginManager, DataStoreManager dataStoreManager) {
    return new StartVerificationViewModel(database, loginManager, dataStoreManager);
  }
}
