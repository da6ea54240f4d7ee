/*
 * Builds EventDetailsViewModel instances from six injected dependencies. The constructor stores
 * one Provider per dependency, and get resolves each one and forwards the values to newInstance,
 * which calls the view model constructor. create wraps the constructor for static use, and
 * newInstance serves callers that already hold resolved objects. The saved state handle comes
 * first here, unlike the collection feed factory, so parameter order has to be checked against
 * this view model's own constructor.
 */
package com.norrorio.android.ui.inbox.details;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.logging.Analytics;
import com.norrorio.android.mediastore.MediaDownloadService;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import javax.inject.Provider;

public final class EventDetailsViewModel_Factory implements Provider<EventDetailsViewModel> {
  /**
   * Each provider field feeds exactly one constructor argument; lookups are deferred until get so
   * the factory can be built before any dependency exists.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PagingCollectionRepository> collectionRepositoryProvider;

  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  private final Provider<MediaDownloadService> mediaDownloadServiceProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public EventDetailsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<MediaDownloadService> mediaDownloadServiceProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Analytics> analyticsProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
    this.mediaDownloadServiceProvider = mediaDownloadServiceProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public EventDetailsViewModel get() {
    // Arguments are evaluated left to right: saved state, collection repository, profile
    // repository, download service, login manager, then analytics. A new view model is built on
    // every call, and a failure in any provider aborts it.
    return newInstance(savedStateHandleProvider.get(), collectionRepositoryProvider.get(), publicProfileRepositoryProvider.get(), mediaDownloadServiceProvider.get(), loginManagerProvider.get(), analyticsProvider.get());
  }

  /**
   * This is equivalent to calling the constructor; it resolves nothing and stores the six
   * providers as given.
   */
  public static EventDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<MediaDownloadService> mediaDownloadServiceProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Analytics> analyticsProvider) {
    return new EventDetailsViewModel_Factory(savedStateHandleProvider, collectionRepositoryProvider, publicProfileRepositoryProvider, mediaDownloadServiceProvider, loginManagerProvider, analyticsProvider);
  }

  /**
   * This bypasses the providers. Because every argument has a distinct type, passing them out of
   * order fails to compile instead of silently mixing them up.
   */
  public static EventDetailsViewModel newInstance(SavedStateHandle savedStateHandle,
      PagingCollectionRepository collectionRepository,
      PublicProfileRepository publicProfileRepository, MediaDownloadService mediaDownloadService,
      LoginManager loginManager, Analytics analytics) {
    return new EventDetailsViewModel(savedStateHandle, collectionRepository, publicProfileRepository, mediaDownloadService, loginManager, analytics);
  }
}
