/*
 * Supplies CrashlyticSwitch objects built around a DataStoreManager. The provider is stored at
 * construction and is read only when get() runs.
 */
package com.norrorio.android.logging;

import com.norrorio.android.db.preference.DataStoreManager;

import javax.inject.Provider;

public final class CrashlyticSwitch_Factory implements Provider<CrashlyticSwitch> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public CrashlyticSwitch_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public CrashlyticSwitch get() {
    // Every call makes a new CrashlyticSwitch; whether it shares its DataStoreManager with other
    // objects depends on what the stored provider returns.
    return newInstance(dataStoreManagerProvider.get());
  }

  public static CrashlyticSwitch_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new CrashlyticSwitch_Factory(dataStoreManagerProvider);
  }

  public static CrashlyticSwitch newInstance(DataStoreManager dataStoreManager) {
    return new CrashlyticSwitch(dataStoreManager);
  }
}
