/*
 * Supplies the database Manager by passing a Context, a CoroutineContext, Analytics and a
 * DataStoreManager to DbModule.provideManager. The providers are stored at construction. Each
 * get() reads all four in that order and calls the module again, and nothing is cached here.
 */
package com.norrorio.android.db;

import android.content.Context;

import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.Analytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class DbModule_ProvideManagerFactory implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<CoroutineContext> coroutineContextProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<DataStoreManager> dataStoreManagerProvider;

    public DbModule_ProvideManagerFactory(Provider<Context> contextProvider, Provider<CoroutineContext> coroutineContextProvider, Provider<Analytics> analyticsProvider, Provider<DataStoreManager> dataStoreManagerProvider) {
        this.contextProvider = contextProvider;

        this.coroutineContextProvider = coroutineContextProvider;

        this.analyticsProvider = analyticsProvider;

        this.dataStoreManagerProvider = dataStoreManagerProvider;
    }

    @Override
    public Manager get() {
        return provideManager(this.contextProvider.get(), this.coroutineContextProvider.get(), this.analyticsProvider.get(), this.dataStoreManagerProvider.get());
    }

    public static DbModule_ProvideManagerFactory create(Provider<Context> contextProvider, Provider<CoroutineContext> coroutineContextProvider, Provider<Analytics> analyticsProvider, Provider<DataStoreManager> dataStoreManagerProvider) {
        return new DbModule_ProvideManagerFactory(contextProvider, coroutineContextProvider, analyticsProvider, dataStoreManagerProvider);
    }

    public static Manager provideManager(Context context, CoroutineContext coroutineContext, Analytics analytics, DataStoreManager dataStoreManager) {
        // Dagger's Preconditions throws a NullPointerException when the module returns null,
        // instead of passing null on to code that expects a Manager.
        return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideManager(context, coroutineContext, analytics, dataStoreManager));
    }
}
