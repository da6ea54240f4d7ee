/*
 * Builds the DataStore<Preferences> by passing an application Context, fetched from the provider
 * at call time, to DataStoreModule.providePreferences. The result goes through Dagger's not-null
 * check. This is the type DataStoreManager_Factory takes as its input.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_ProvidePreferencesFactory implements Provider<DataStore<Preferences>> {
  private final DataStoreModule module;

  private final Provider<Context> appContextProvider;

  public DataStoreModule_ProvidePreferencesFactory(DataStoreModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // Each get() calls the module again; this class keeps no instance between calls.
    return providePreferences(module, appContextProvider.get());
  }

  public static DataStoreModule_ProvidePreferencesFactory create(DataStoreModule module,
      Provider<Context> appContextProvider) {
    return new DataStoreModule_ProvidePreferencesFactory(module, appContextProvider);
  }

  public static DataStore<Preferences> providePreferences(DataStoreModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferences(appContext));
  }
}
