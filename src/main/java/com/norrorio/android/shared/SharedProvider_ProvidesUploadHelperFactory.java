/*
 * Provides an UploadHelper taken from SharedProvider.INSTANCE for the AndroidSharedContainer that
 * the stored provider supplies.
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.upload.UploadHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesUploadHelperFactory implements Provider<UploadHelper> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesUploadHelperFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public UploadHelper get() {
    // The container provider is asked on every call. If it throws, the exception passes straight
    // out of get() and no helper is made.
    return providesUploadHelper(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesUploadHelperFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesUploadHelperFactory(androidSharedContainerProvider);
  }

  // checkNotNullFromProvides turns a null helper from SharedProvider into a NullPointerException,
  // so get() never returns null.
  public static UploadHelper providesUploadHelper(AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesUploadHelper(androidSharedContainer));
  }
}
