/*
 * Builds DatabaseReal objects from providers of a Context, the database Manager, a
 * DataStoreManager and a CoroutineContext. The providers are kept from construction. Each get()
 * reads all four in that order and passes them to newInstance, so every call makes a new
 * DatabaseReal, and any sharing of its dependencies is left to the providers.
 */
package com.norrorio.android.db;

import android.content.Context;

import com.norrorio.android.db.preference.DataStoreManager;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class DatabaseReal_Factory implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<Manager> databaseManagerProvider;
    private final Provider<DataStoreManager> dataStoreManagerProvider;
    /**
     * Supplies the CoroutineContext passed as the last DatabaseReal constructor argument.
     */
    private final Provider<CoroutineContext> databaseManagerContextProvider;

    public DatabaseReal_Factory(Provider<Context> contextProvider, Provider<Manager> databaseManagerProvider, Provider<DataStoreManager> dataStoreManagerProvider, Provider<CoroutineContext> databaseManagerContextProvider) {
        this.contextProvider = contextProvider;

        this.databaseManagerProvider = databaseManagerProvider;

        this.dataStoreManagerProvider = dataStoreManagerProvider;

        this.databaseManagerContextProvider = databaseManagerContextProvider;
    }

    @Override
    public DatabaseReal get() {
        return newInstance(this.contextProvider.get(), this.databaseManagerProvider.get(), this.dataStoreManagerProvider.get(), this.databaseManagerContextProvider.get());
    }

    public static DatabaseReal_Factory create(Provider<Context> contextProvider, Provider<Manager> databaseManagerProvider, Provider<DataStoreManager> dataStoreManagerProvider, Provider<CoroutineContext> databaseManagerContextProvider) {
        return new DatabaseReal_Factory(contextProvider, databaseManagerProvider, dataStoreManagerProvider, databaseManagerContextProvider);
    }

    /**
     * Builds one instance straight from given values, without any provider; get() routes through
     * here so both paths construct alike.
     */
    public static DatabaseReal newInstance(Context context, Manager databaseManager, DataStoreManager dataStoreManager, CoroutineContext coroutineContext) {
        return new DatabaseReal(context, databaseManager, dataStoreManager, coroutineContext);
    }
}
