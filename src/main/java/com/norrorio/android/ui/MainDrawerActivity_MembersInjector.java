/*
 * Fills the four dependency fields of a MainDrawerActivity from Dagger providers. The constructor
 * and create only store the providers. Each injectMembers call asks every provider for a value
 * with get and writes it straight into the matching field of the given activity. The static inject
 * methods each do a single assignment, so one field can also be set on its own without any
 * provider.
 */
package com.norrorio.android.ui;

import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.services.PushNotificationFilter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainDrawerActivity_MembersInjector implements MembersInjector<MainDrawerActivity> {
  // Providers are kept rather than values, so each injectMembers call receives whatever the
  // provider returns at that moment; nothing is cached in this class.
  private final Provider<PushNotificationFilter> pushNotificationFilterProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ConfigProvider> configProvider;

  public MainDrawerActivity_MembersInjector(
      Provider<PushNotificationFilter> pushNotificationFilterProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<ConfigProvider> configProvider) {
    this.pushNotificationFilterProvider = pushNotificationFilterProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<MainDrawerActivity> create(
      Provider<PushNotificationFilter> pushNotificationFilterProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<ConfigProvider> configProvider) {
    return new MainDrawerActivity_MembersInjector(pushNotificationFilterProvider, dataStoreManagerProvider, analyticsProvider, configProvider);
  }

  @Override
  public void injectMembers(MainDrawerActivity instance) {
    // The fields are set in a fixed order: push notification filter, data store manager,
    // analytics, then config. If a provider's get throws, the fields after it stay unset on that
    // instance.
    injectPushNotificationFilter(instance, pushNotificationFilterProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectPushNotificationFilter(MainDrawerActivity instance,
      PushNotificationFilter pushNotificationFilter) {
    // The field is assigned directly, so it must be visible from this package; the value is not
    // checked for null here.
    instance.pushNotificationFilter = pushNotificationFilter;
  }

  public static void injectDataStoreManager(MainDrawerActivity instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }

  public static void injectAnalytics(MainDrawerActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectConfigProvider(MainDrawerActivity instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
