/*
 * Builds ReportManager objects from four providers: a Context, a SharedContainer, a database
 * Manager and Analytics. The providers are stored when the factory is constructed. Each get() then
 * reads all four in that order and passes them to newInstance, so whether dependencies are shared
 * or recreated is decided by the providers given.
 */
package com.norrorio.android.common;

import android.content.Context;

import com.norrorio.android.db.Manager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class ReportManager_Factory implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<SharedContainer> sharedProvider;
    private final Provider<Manager> databaseManagerProvider;
    private final Provider<Analytics> analyticsProvider;

    public ReportManager_Factory(Provider<Context> contextProvider, Provider<SharedContainer> sharedProvider, Provider<Manager> databaseManagerProvider, Provider<Analytics> analyticsProvider) {
        this.contextProvider = contextProvider;

        this.sharedProvider = sharedProvider;

        this.databaseManagerProvider = databaseManagerProvider;

        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public ReportManager get() {
        // A new ReportManager is built on every call, because this factory caches nothing.
        return newInstance(this.contextProvider.get(), this.sharedProvider.get(), this.databaseManagerProvider.get(), this.analyticsProvider.get());
    }

    public static ReportManager_Factory create(Provider<Context> contextProvider, Provider<SharedContainer> sharedProvider, Provider<Manager> databaseManagerProvider, Provider<Analytics> analyticsProvider) {
        return new ReportManager_Factory(contextProvider, sharedProvider, databaseManagerProvider, analyticsProvider);
    }

    /**
     * Constructs directly from values already at hand, without providers; get() goes through here
     * so both paths build the same way.
     */
    public static ReportManager newInstance(Context context, SharedContainer shared, Manager databaseManager, Analytics analytics) {
        return new ReportManager(context, shared, databaseManager, analytics);
    }
}
