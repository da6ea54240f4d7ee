/*
 * Builds DelayedDeepLinkViewModel objects from a stored DataStoreManager provider. The constructor
 * and create only keep that provider, so nothing is resolved until get. get asks the provider for
 * a value on each call and passes it to newInstance, which just calls the view model's
 * constructor.
 */
package com.norrorio.android.start.delayeddeeplink;

import com.norrorio.android.db.preference.DataStoreManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DelayedDeepLinkViewModel_Factory implements Provider<DelayedDeepLinkViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public DelayedDeepLinkViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public DelayedDeepLinkViewModel get() {
    return newInstance(dataStoreManagerProvider.get());
  }

  public static DelayedDeepLinkViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new DelayedDeepLinkViewModel_Factory(dataStoreManagerProvider);
  }

  public static DelayedDeepLinkViewModel newInstance(DataStoreManager dataStoreManager) {
    return new DelayedDeepLinkViewModel(dataStoreManager);
  }
}
