/*
 * Builds a DataStoreManager by taking a DataStore<Preferences> from the injected provider and
 * passing it to newInstance. Each get() call constructs a new manager.
 */
package com.norrorio.android.db.preference;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import javax.inject.Provider;

public final class DataStoreManager_Factory implements Provider<DataStoreManager> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public DataStoreManager_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public DataStoreManager get() {
    // The data store is fetched here, on each call, rather than in the constructor, so it is
    // resolved only when a manager is requested.
    return newInstance(dataStoreProvider.get());
  }

  public static DataStoreManager_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new DataStoreManager_Factory(dataStoreProvider);
  }

  public static DataStoreManager newInstance(DataStore<Preferences> dataStore) {
    return new DataStoreManager(dataStore);
  }
}
