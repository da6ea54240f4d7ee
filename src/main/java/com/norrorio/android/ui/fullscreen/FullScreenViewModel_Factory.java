/*
 * Builds FullScreenViewModel instances from seven injected providers: a SavedStateHandle, the
 * database Manager, a MediaDownloadService, a CoroutineContext, MyPhotosService, Analytics and a
 * FreeUpSpaceContract. The constructor only stores the providers. Each get call asks every
 * provider for a value and passes the seven results to newInstance, which calls the view model
 * constructor. Because the providers are queried on every call, each view model receives whatever
 * its providers return at that moment, including its own SavedStateHandle if that provider
 * supplies one per call.
 */
package com.norrorio.android.ui.fullscreen;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.db.Manager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.mediastore.MediaDownloadService;
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract;
import com.norrorio.shared.photos.MyPhotosService;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class FullScreenViewModel_Factory implements Provider<FullScreenViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Manager> databaseManagerProvider;

  private final Provider<MediaDownloadService> mediaDownloadServiceProvider;

  /**
   * Supplies the Kotlin CoroutineContext that the view model receives as dbContext. It is resolved
   * like any other dependency when get is called.
   */
  private final Provider<CoroutineContext> dbContextProvider;

  private final Provider<MyPhotosService> myPhotosServiceProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Supplies the same FreeUpSpaceContract type that FreeUpSpaceViewModel uses, passed here under
   * the name deleteMediaContract.
   */
  private final Provider<FreeUpSpaceContract> deleteMediaContractProvider;

  public FullScreenViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Manager> databaseManagerProvider,
      Provider<MediaDownloadService> mediaDownloadServiceProvider,
      Provider<CoroutineContext> dbContextProvider,
      Provider<MyPhotosService> myPhotosServiceProvider, Provider<Analytics> analyticsProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.mediaDownloadServiceProvider = mediaDownloadServiceProvider;
    this.dbContextProvider = dbContextProvider;
    this.myPhotosServiceProvider = myPhotosServiceProvider;
    this.analyticsProvider = analyticsProvider;
    this.deleteMediaContractProvider = deleteMediaContractProvider;
  }

  @Override
  public FullScreenViewModel get() {
    // The seven values are read in the view model constructor's parameter order, so any change to
    // that constructor must be mirrored in the fields, constructor, create, newInstance and this
    // call.
    return newInstance(savedStateHandleProvider.get(), databaseManagerProvider.get(), mediaDownloadServiceProvider.get(), dbContextProvider.get(), myPhotosServiceProvider.get(), analyticsProvider.get(), deleteMediaContractProvider.get());
  }

  public static FullScreenViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Manager> databaseManagerProvider,
      Provider<MediaDownloadService> mediaDownloadServiceProvider,
      Provider<CoroutineContext> dbContextProvider, Provider<MyPhotosService> myPhotosServiceProvider,
      Provider<Analytics> analyticsProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    return new FullScreenViewModel_Factory(savedStateHandleProvider, databaseManagerProvider, mediaDownloadServiceProvider, dbContextProvider, myPhotosServiceProvider, analyticsProvider, deleteMediaContractProvider);
  }

  /**
   * Lets a caller that already holds all seven dependencies build the view model without going
   * through providers.
   */
  public static FullScreenViewModel newInstance(SavedStateHandle savedStateHandle,
      Manager databaseManager, MediaDownloadService mediaDownloadService,
      CoroutineContext dbContext, MyPhotosService myPhotosService, Analytics analytics,
      FreeUpSpaceContract deleteMediaContract) {
    return new FullScreenViewModel(savedStateHandle, databaseManager, mediaDownloadService, dbContext, myPhotosService, analytics, deleteMediaContract);
  }
}
