/*
 * Builds ProfileDetailsViewModel objects from four stored providers. Each get() call pulls one
 * value from each provider, in the order paging repository, profile repository, shared container,
 * saved state, and forwards them to newInstance, which runs the ViewModel constructor. create()
 * wraps the constructor, and newInstance lets a caller supply ready-made arguments without any
 * providers.
 */
package com.norrorio.android.ui.profile.detail;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import javax.inject.Provider;

public final class ProfileDetailsViewModel_Factory implements Provider<ProfileDetailsViewModel> {
  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ProfileDetailsViewModel_Factory(
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
    this.sharedProvider = sharedProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ProfileDetailsViewModel get() {
    // No caching happens here: each call asks all four providers again and constructs a new
    // ProfileDetailsViewModel, so repeated calls give distinct ViewModels.
    return newInstance(pagingCollectionRepositoryProvider.get(), publicProfileRepositoryProvider.get(), sharedProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static form of the constructor with the same four-provider argument order.
   */
  public static ProfileDetailsViewModel_Factory create(
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ProfileDetailsViewModel_Factory(pagingCollectionRepositoryProvider, publicProfileRepositoryProvider, sharedProvider, savedStateHandleProvider);
  }

  /**
   * Arguments are passed straight to the constructor in the same order they arrive, with no checks
   * on null or on their contents.
   */
  public static ProfileDetailsViewModel newInstance(
      PagingCollectionRepository pagingCollectionRepository,
      PublicProfileRepository publicProfileRepository, SharedContainer shared,
      SavedStateHandle savedStateHandle) {
    return new ProfileDetailsViewModel(pagingCollectionRepository, publicProfileRepository, shared, savedStateHandle);
  }
}
