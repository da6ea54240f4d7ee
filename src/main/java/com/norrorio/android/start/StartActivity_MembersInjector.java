/*
 * Fills three fields of a StartActivity from the providers held here. The constructor or create
 * only stores one provider per dependency. injectMembers then asks each provider for a value and
 * hands it to a matching static setter that writes the field directly. The static setters can also
 * be called on their own to set a single field without going through the providers.
 */
package com.norrorio.android.start;

import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<Analytics> analyticsProvider;

  public StartActivity_MembersInjector(Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ConfigProvider> configProvider, Provider<Analytics> analyticsProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<StartActivity> create(
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<ConfigProvider> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new StartActivity_MembersInjector(dataStoreManagerProvider, configProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    // Fields are set in the order data store, config, analytics. Every injectMembers call runs
    // each get again, so whether the same object comes back depends on the provider.
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectConfigProvider(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDataStoreManager(StartActivity instance,
      DataStoreManager dataStoreManager) {
    // Writing the field directly from this class only compiles if the field is not private in
    // StartActivity.
    instance.dataStoreManager = dataStoreManager;
  }

  public static void injectConfigProvider(StartActivity instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectAnalytics(StartActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
