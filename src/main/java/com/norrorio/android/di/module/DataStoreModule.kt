/*
 * Creates the app's preferences DataStore, backed by a file named after DATA_STORE_PREF_NAME.
 */
package com.norrorio.android.di.module

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DataStoreModule {
    /**
     * DataStore allows only one active instance per file, and a second instance for the same file
     * fails at runtime, so this provider is a singleton.
     */
    @Singleton
    @Provides
    fun providePreferences(appContext: Context): DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { appContext.preferencesDataStoreFile(DATA_STORE_PREF_NAME) }
    )
}

const val DATA_STORE_PREF_NAME = "KLDataStore"
