/*
 * Builds ContentProviderReal objects from a Context, a Database, a DataStoreManager and a database
 * Manager. The four providers are stored at construction and resolved only in get(), which passes
 * their values to newInstance and from there to the constructor.
 */
package com.norrorio.android.providers;

import android.content.Context;

import com.norrorio.android.db.Database;
import com.norrorio.android.db.Manager;
import com.norrorio.android.db.preference.DataStoreManager;

import javax.inject.Provider;

public final class ContentProviderReal_Factory implements Provider<ContentProviderReal> {
  private final Provider<Context> contextProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Manager> managerProvider;

  public ContentProviderReal_Factory(Provider<Context> contextProvider,
      Provider<Database> databaseProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<Manager> managerProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public ContentProviderReal get() {
    // Each call resolves all four providers in declaration order and makes a new
    // ContentProviderReal. Whether its Database, DataStoreManager and Manager are shared with
    // other objects depends on what the providers return.
    return newInstance(contextProvider.get(), databaseProvider.get(), dataStoreManagerProvider.get(), managerProvider.get());
  }

  public static ContentProviderReal_Factory create(Provider<Context> contextProvider,
      Provider<Database> databaseProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<Manager> managerProvider) {
    return new ContentProviderReal_Factory(contextProvider, databaseProvider, dataStoreManagerProvider, managerProvider);
  }

  public static ContentProviderReal newInstance(Context context, Database database,
      DataStoreManager dataStoreManager, Manager manager) {
    return new ContentProviderReal(context, database, dataStoreManager, manager);
  }
}
