/*
 * Hands out PagingCollectionRepository instances taken from the AndroidSharedContainer. get()
 * fetches a container from its provider and passes it to the static
 * providesPagingCollectionRepository, which calls SharedProvider.INSTANCE.
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesPagingCollectionRepositoryFactory implements Provider<PagingCollectionRepository> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesPagingCollectionRepositoryFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public PagingCollectionRepository get() {
    // Nothing is cached here, so two calls make two container lookups and two SharedProvider
    // calls.
    return providesPagingCollectionRepository(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesPagingCollectionRepositoryFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesPagingCollectionRepositoryFactory(androidSharedContainerProvider);
  }

  // This can be called without a factory instance when a container is already at hand.
  // checkNotNullFromProvides makes a null repository fail at once with a NullPointerException.
  public static PagingCollectionRepository providesPagingCollectionRepository(
      AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesPagingCollectionRepository(androidSharedContainer));
  }
}
