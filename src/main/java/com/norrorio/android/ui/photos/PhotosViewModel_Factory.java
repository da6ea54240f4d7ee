/*
 * Builds PhotosViewModel instances from thirteen dependency providers, spanning media playback,
 * storage, scanning, uploading, analytics, saved state and a coroutine context. The constructor
 * and the static create both store the providers without resolving them. get resolves all thirteen
 * on each call and passes the results to newInstance, which invokes the PhotosViewModel
 * constructor. Each dependency's lifetime therefore comes from its provider, not from this
 * factory.
 */
package com.norrorio.android.ui.photos;

import androidx.lifecycle.SavedStateHandle;

import com.google.android.exoplayer2.source.MediaSource;
import com.norrorio.android.db.Database;
import com.norrorio.android.db.Manager;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.mediastore.MediaManager;
import com.norrorio.android.mediastore.Scanner;
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.photos.MyPhotosService;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class PhotosViewModel_Factory implements Provider<PhotosViewModel> {
  private final Provider<MediaSource.Factory> mediaSourceFactoryProvider;

  private final Provider<Manager> managerProvider;

  private final Provider<Scanner> scannerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  private final Provider<SharedContainer> sharedContainerProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<MyPhotosService> myPhotosServiceProvider;

  /**
   * Supplies a CoroutineContext that newInstance passes on as the view model's dbContext argument.
   * Which dispatcher or context it carries depends on the provider.
   */
  private final Provider<CoroutineContext> dbContextProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Typed FreeUpSpaceContract but named deleteMedia, and passed on as the deleteMediaContract
   * constructor argument.
   */
  private final Provider<FreeUpSpaceContract> deleteMediaContractProvider;

  /**
   * Parameter order here, in create, in get and in newInstance must all line up. Every parameter
   * has a distinct type, so a mismatch fails to compile instead of silently swapping dependencies.
   */
  public PhotosViewModel_Factory(Provider<MediaSource.Factory> mediaSourceFactoryProvider,
      Provider<Manager> managerProvider, Provider<Scanner> scannerProvider,
      Provider<Database> databaseProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<MediaManager> mediaManagerProvider,
      Provider<SharedContainer> sharedContainerProvider, Provider<Uploader> uploaderProvider,
      Provider<MyPhotosService> myPhotosServiceProvider,
      Provider<CoroutineContext> dbContextProvider, Provider<Analytics> analyticsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    this.mediaSourceFactoryProvider = mediaSourceFactoryProvider;
    this.managerProvider = managerProvider;
    this.scannerProvider = scannerProvider;
    this.databaseProvider = databaseProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.sharedContainerProvider = sharedContainerProvider;
    this.uploaderProvider = uploaderProvider;
    this.myPhotosServiceProvider = myPhotosServiceProvider;
    this.dbContextProvider = dbContextProvider;
    this.analyticsProvider = analyticsProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deleteMediaContractProvider = deleteMediaContractProvider;
  }

  @Override
  public PhotosViewModel get() {
    // All thirteen providers are queried left to right on every call. A provider that throws, for
    // example while building the database, stops the remaining providers from being called, and no
    // view model is returned.
    return newInstance(mediaSourceFactoryProvider.get(), managerProvider.get(), scannerProvider.get(), databaseProvider.get(), dataStoreManagerProvider.get(), mediaManagerProvider.get(), sharedContainerProvider.get(), uploaderProvider.get(), myPhotosServiceProvider.get(), dbContextProvider.get(), analyticsProvider.get(), savedStateHandleProvider.get(), deleteMediaContractProvider.get());
  }

  /**
   * Same as calling the constructor, and it returns a new factory each time, unlike the key
   * factories' shared instance.
   */
  public static PhotosViewModel_Factory create(
      Provider<MediaSource.Factory> mediaSourceFactoryProvider,
      Provider<Manager> managerProvider, Provider<Scanner> scannerProvider,
      Provider<Database> databaseProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<MediaManager> mediaManagerProvider,
      Provider<SharedContainer> sharedContainerProvider, Provider<Uploader> uploaderProvider,
      Provider<MyPhotosService> myPhotosServiceProvider,
      Provider<CoroutineContext> dbContextProvider, Provider<Analytics> analyticsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    return new PhotosViewModel_Factory(mediaSourceFactoryProvider, managerProvider, scannerProvider, databaseProvider, dataStoreManagerProvider, mediaManagerProvider, sharedContainerProvider, uploaderProvider, myPhotosServiceProvider, dbContextProvider, analyticsProvider, savedStateHandleProvider, deleteMediaContractProvider);
  }

  /**
   * Takes already-resolved objects and forwards them unchanged to the PhotosViewModel constructor,
   * so it can build a view model without any providers.
   */
  public static PhotosViewModel newInstance(MediaSource.Factory mediaSourceFactory,
      Manager manager, Scanner scanner, Database database, DataStoreManager dataStoreManager,
      MediaManager mediaManager, SharedContainer sharedContainer, Uploader uploader,
      MyPhotosService myPhotosService, CoroutineContext dbContext, Analytics analytics,
      SavedStateHandle savedStateHandle, FreeUpSpaceContract deleteMediaContract) {
    return new PhotosViewModel(mediaSourceFactory, manager, scanner, database, dataStoreManager, mediaManager, sharedContainer, uploader, myPhotosService, dbContext, analytics, savedStateHandle, deleteMediaContract);
  }
}
