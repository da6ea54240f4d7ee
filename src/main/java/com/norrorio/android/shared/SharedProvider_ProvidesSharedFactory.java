/*
 * Turns an AndroidSharedContainer into a SharedContainer by passing the container from the stored
 * provider to SharedProvider.INSTANCE.providesShared. The factory keeps only that provider and
 * repeats the lookup on every get().
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.SharedContainer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesSharedFactory implements Provider<SharedContainer> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesSharedFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public SharedContainer get() {
    return providesShared(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesSharedFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesSharedFactory(androidSharedContainerProvider);
  }

  // SharedProvider's result is returned unchanged unless it is null, in which case
  // checkNotNullFromProvides throws a NullPointerException.
  public static SharedContainer providesShared(AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesShared(androidSharedContainer));
  }
}
