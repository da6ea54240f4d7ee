/*
 * Builds Syncer objects from five providers: the database, a SyncDownloader, a SyncWebSocket, the
 * shared container and the data store manager. get() resolves each provider in turn and passes the
 * values to newInstance, which calls the Syncer constructor. Resolving the downloader and web
 * socket providers may in turn construct those objects through their own factories, such as
 * SyncDownloader_Factory and SyncWebSocket_Factory in this package.
 */
package com.norrorio.android.sync;

import com.norrorio.android.db.Database;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class Syncer_Factory implements Provider<Syncer> {
  private final Provider<Database> databaseProvider;

  private final Provider<SyncDownloader> downloaderProvider;

  private final Provider<SyncWebSocket> webSocketProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public Syncer_Factory(Provider<Database> databaseProvider,
      Provider<SyncDownloader> downloaderProvider, Provider<SyncWebSocket> webSocketProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.downloaderProvider = downloaderProvider;
    this.webSocketProvider = webSocketProvider;
    this.sharedProvider = sharedProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public Syncer get() {
    // The order of resolution is database, downloader, web socket, shared container, data store
    // manager, matching the Syncer constructor. Any change to that constructor must be mirrored
    // here and in both static methods.
    return newInstance(databaseProvider.get(), downloaderProvider.get(), webSocketProvider.get(), sharedProvider.get(), dataStoreManagerProvider.get());
  }

  public static Syncer_Factory create(Provider<Database> databaseProvider,
      Provider<SyncDownloader> downloaderProvider, Provider<SyncWebSocket> webSocketProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new Syncer_Factory(databaseProvider, downloaderProvider, webSocketProvider, sharedProvider, dataStoreManagerProvider);
  }

  public static Syncer newInstance(Database database, SyncDownloader downloader,
      SyncWebSocket webSocket, SharedContainer shared, DataStoreManager dataStoreManager) {
    return new Syncer(database, downloader, webSocket, shared, dataStoreManager);
  }
}
