/*
 * Builds SyncDownloader objects from six providers: database, sync service, contact provider,
 * config provider and two separate SharedContainer providers. get() reads every provider once and
 * forwards the values to newInstance. newInstance calls the SyncDownloader constructor in the same
 * order.
 */
package com.norrorio.android.sync;

import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.db.Database;
import com.norrorio.android.providers.ContactProvider;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncDownloader_Factory implements Provider<SyncDownloader> {
  private final Provider<Database> databaseProvider;

  private final Provider<SyncService> syncServiceProvider;

  // sharedProvider and sharedContainerProvider have the same type, so the type system does not
  // stop them from being swapped. Their positions must match the order of the two SharedContainer
  // parameters of SyncDownloader.
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<SharedContainer> sharedContainerProvider;

  private final Provider<ContactProvider> contactProvider;

  private final Provider<ConfigProvider> configProvider;

  public SyncDownloader_Factory(Provider<Database> databaseProvider,
      Provider<SyncService> syncServiceProvider, Provider<SharedContainer> sharedProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<ContactProvider> contactProvider, Provider<ConfigProvider> configProvider) {
    this.databaseProvider = databaseProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.sharedProvider = sharedProvider;
    this.sharedContainerProvider = sharedContainerProvider;
    this.contactProvider = contactProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SyncDownloader get() {
    // The two SharedContainer values come from separate get() calls. Whether they are the same
    // object depends on how each provider is bound.
    return newInstance(databaseProvider.get(), syncServiceProvider.get(), sharedProvider.get(), sharedContainerProvider.get(), contactProvider.get(), configProvider.get());
  }

  public static SyncDownloader_Factory create(Provider<Database> databaseProvider,
      Provider<SyncService> syncServiceProvider, Provider<SharedContainer> sharedProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<ContactProvider> contactProvider, Provider<ConfigProvider> configProvider) {
    return new SyncDownloader_Factory(databaseProvider, syncServiceProvider, sharedProvider, sharedContainerProvider, contactProvider, configProvider);
  }

  // shared is the third argument and sharedContainer the fourth, matching the field order above.
  public static SyncDownloader newInstance(Database database, SyncService syncService,
      SharedContainer shared, SharedContainer sharedContainer, ContactProvider contactProvider,
      ConfigProvider configProvider) {
    return new SyncDownloader(database, syncService, shared, sharedContainer, contactProvider, configProvider);
  }
}
