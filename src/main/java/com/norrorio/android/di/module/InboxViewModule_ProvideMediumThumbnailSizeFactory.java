/*
 * Yields the medium thumbnail size from InboxViewModule.provideMediumThumbnailSize, with a Context
 * fetched on each get(). Because the module method returns a primitive int, no null check is made,
 * and get() autoboxes the result into an Integer for Provider<Integer>.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import javax.inject.Provider;

public final class InboxViewModule_ProvideMediumThumbnailSizeFactory implements Provider<Integer> {
  private final InboxViewModule module;

  private final Provider<Context> contextProvider;

  public InboxViewModule_ProvideMediumThumbnailSizeFactory(InboxViewModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Integer get() {
    return provideMediumThumbnailSize(module, contextProvider.get());
  }

  public static InboxViewModule_ProvideMediumThumbnailSizeFactory create(InboxViewModule module,
      Provider<Context> contextProvider) {
    return new InboxViewModule_ProvideMediumThumbnailSizeFactory(module, contextProvider);
  }

  /**
   * Static path that skips the provider and the boxing and returns the plain int.
   */
  public static int provideMediumThumbnailSize(InboxViewModule instance, Context context) {
    return instance.provideMediumThumbnailSize(context);
  }
}
