/*
 * Creates AvatarViewModel objects from two stored providers. get() draws a PublicProfileRepository
 * and a SavedStateHandle and hands them to newInstance, which calls the constructor.
 */
package com.norrorio.android.ui.profile.detail;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.shared.publicprofile.PublicProfileRepository;

import javax.inject.Provider;

public final class AvatarViewModel_Factory implements Provider<AvatarViewModel> {
  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AvatarViewModel_Factory(
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AvatarViewModel get() {
    // Values are resolved when get() runs, not when the factory is built, and every call
    // constructs a new AvatarViewModel, so two calls never return the same object.
    return newInstance(publicProfileRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static shortcut for the public constructor; it keeps the provider order repository first,
   * saved state second.
   */
  public static AvatarViewModel_Factory create(
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AvatarViewModel_Factory(publicProfileRepositoryProvider, savedStateHandleProvider);
  }

  public static AvatarViewModel newInstance(PublicProfileRepository publicProfileRepository,
      SavedStateHandle savedStateHandle) {
    return new AvatarViewModel(publicProfileRepository, savedStateHandle);
  }
}
