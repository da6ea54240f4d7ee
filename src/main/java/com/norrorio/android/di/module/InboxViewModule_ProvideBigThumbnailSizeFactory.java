/*
 * Yields the big thumbnail size from InboxViewModule.provideBigThumbnailSize, using a Context
 * drawn on each get(). The module returns a primitive int, so there is no null check, and get()
 * boxes the value into an Integer to satisfy Provider<Integer>.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import javax.inject.Provider;

public final class InboxViewModule_ProvideBigThumbnailSizeFactory implements Provider<Integer> {
  private final InboxViewModule module;

  private final Provider<Context> contextProvider;

  public InboxViewModule_ProvideBigThumbnailSizeFactory(InboxViewModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Integer get() {
    return provideBigThumbnailSize(module, contextProvider.get());
  }

  public static InboxViewModule_ProvideBigThumbnailSizeFactory create(InboxViewModule module,
      Provider<Context> contextProvider) {
    return new InboxViewModule_ProvideBigThumbnailSizeFactory(module, contextProvider);
  }

  /**
   * Returns the int directly; callers that need the boxed form go through get().
   */
  public static int provideBigThumbnailSize(InboxViewModule instance, Context context) {
    return instance.provideBigThumbnailSize(context);
  }
}
