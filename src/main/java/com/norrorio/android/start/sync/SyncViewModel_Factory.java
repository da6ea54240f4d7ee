/*
 * Builds SyncViewModel objects from seven dependency providers: an Android Context, the sync
 * manager, worker manager and service, the shared container, the data store manager and the report
 * manager. The factory holds only the providers and caches no results. get() reads each provider
 * and passes the values straight to newInstance, which calls the SyncViewModel constructor.
 */
package com.norrorio.android.start.sync;

import android.content.Context;

import com.norrorio.android.common.ReportManager;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.sync.SyncManager;
import com.norrorio.android.sync.SyncService;
import com.norrorio.android.sync.SyncWorkerManager;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SyncViewModel_Factory implements Provider<SyncViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SyncWorkerManager> syncWorkerManagerProvider;

  private final Provider<SyncService> syncServiceProvider;

  private final Provider<SharedContainer> sharedContainerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ReportManager> reportManagerProvider;

  public SyncViewModel_Factory(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncWorkerManager> syncWorkerManagerProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ReportManager> reportManagerProvider) {
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.syncWorkerManagerProvider = syncWorkerManagerProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.sharedContainerProvider = sharedContainerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.reportManagerProvider = reportManagerProvider;
  }

  @Override
  public SyncViewModel get() {
    // The seven get() calls run left to right in the same order as the SyncViewModel constructor
    // parameters. Any change to that constructor's parameter list must be mirrored here, in create
    // and in newInstance, keeping the same positions.
    return newInstance(contextProvider.get(), syncManagerProvider.get(), syncWorkerManagerProvider.get(), syncServiceProvider.get(), sharedContainerProvider.get(), dataStoreManagerProvider.get(), reportManagerProvider.get());
  }

  // Static alternative to the constructor, with the same argument order.
  public static SyncViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncWorkerManager> syncWorkerManagerProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ReportManager> reportManagerProvider) {
    return new SyncViewModel_Factory(contextProvider, syncManagerProvider, syncWorkerManagerProvider, syncServiceProvider, sharedContainerProvider, dataStoreManagerProvider, reportManagerProvider);
  }

  // Lets callers that already hold every dependency build a SyncViewModel without going through
  // providers. It performs the same construction that get() ends in.
  public static SyncViewModel newInstance(Context context, SyncManager syncManager,
      SyncWorkerManager syncWorkerManager, SyncService syncService,
      SharedContainer sharedContainer, DataStoreManager dataStoreManager,
      ReportManager reportManager) {
    return new SyncViewModel(context, syncManager, syncWorkerManager, syncService, sharedContainer, dataStoreManager, reportManager);
  }
}
