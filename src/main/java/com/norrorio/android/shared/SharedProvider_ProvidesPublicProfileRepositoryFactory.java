/*
 * Obtains a PublicProfileRepository from SharedProvider.INSTANCE, feeding it the
 * AndroidSharedContainer drawn from the stored provider. On every get() the container is requested
 * again and the SharedProvider call is repeated. Whether callers share one repository therefore
 * depends on what those two return.
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesPublicProfileRepositoryFactory implements Provider<PublicProfileRepository> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesPublicProfileRepositoryFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public PublicProfileRepository get() {
    return providesPublicProfileRepository(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesPublicProfileRepositoryFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesPublicProfileRepositoryFactory(androidSharedContainerProvider);
  }

  // The result passes through checkNotNullFromProvides, so a null repository ends in a
  // NullPointerException rather than being handed to the caller.
  public static PublicProfileRepository providesPublicProfileRepository(
      AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesPublicProfileRepository(androidSharedContainer));
  }
}
