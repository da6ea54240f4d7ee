/*
 * Builds ProfileViewModel objects for dependency injection. The constructor stores three
 * providers, and each get() call takes one value from each provider and passes them to
 * newInstance, which runs the ViewModel constructor. create() is a static equivalent of the
 * constructor, and newInstance can be called directly when the three arguments are already at
 * hand.
 */
package com.norrorio.android.ui.profile;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Provider<ProfileViewModel> {
  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ProfileViewModel_Factory(
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
    this.sharedProvider = sharedProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Providers are read in constructor-argument order on every call, so each get() returns a new
    // ViewModel; whether the repository or container is shared between calls depends only on the
    // providers passed in.
    return newInstance(publicProfileRepositoryProvider.get(), sharedProvider.get(), savedStateHandleProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ProfileViewModel_Factory(publicProfileRepositoryProvider, sharedProvider, savedStateHandleProvider);
  }

  public static ProfileViewModel newInstance(PublicProfileRepository publicProfileRepository,
      SharedContainer shared, SavedStateHandle savedStateHandle) {
    return new ProfileViewModel(publicProfileRepository, shared, savedStateHandle);
  }
}
