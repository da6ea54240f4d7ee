/*
 * Yields the MyPhotosService that SharedProvider.INSTANCE.providesPhotosService returns for an
 * AndroidSharedContainer, fetching that container from the stored provider on each get().
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.photos.MyPhotosService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesPhotosServiceFactory implements Provider<MyPhotosService> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesPhotosServiceFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public MyPhotosService get() {
    return providesPhotosService(androidSharedContainerProvider.get());
  }

  // Neither create() nor the constructor checks the provider for null, so a null provider fails
  // with a NullPointerException only when get() runs.
  public static SharedProvider_ProvidesPhotosServiceFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesPhotosServiceFactory(androidSharedContainerProvider);
  }

  public static MyPhotosService providesPhotosService(
      AndroidSharedContainer androidSharedContainer) {
    // A null service from SharedProvider raises a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesPhotosService(androidSharedContainer));
  }
}
