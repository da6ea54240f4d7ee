/*
 * Produces a MediaSource.Factory from ExoPlayerModule.provideCachedMediaSource, which takes a
 * DataSource.Factory and a SharedContainer. get() resolves the data-source factory first and then
 * the shared container. It then calls the module and null-checks the result. The
 * DataSource.Factory input has the same type that both the cached and the no-cache data-source
 * factories produce, and the component wiring decides which one arrives here.
 */
package com.norrorio.android.di.module;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.norrorio.shared.SharedContainer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExoPlayerModule_ProvideCachedMediaSourceFactory implements Provider<MediaSource.Factory> {
  private final ExoPlayerModule module;

  private final Provider<DataSource.Factory> factoryProvider;

  private final Provider<SharedContainer> sharedContainerProvider;

  public ExoPlayerModule_ProvideCachedMediaSourceFactory(ExoPlayerModule module,
      Provider<DataSource.Factory> factoryProvider,
      Provider<SharedContainer> sharedContainerProvider) {
    this.module = module;
    this.factoryProvider = factoryProvider;
    this.sharedContainerProvider = sharedContainerProvider;
  }

  @Override
  public MediaSource.Factory get() {
    // Both providers are queried on every call, so this class reuses nothing between get()
    // invocations.
    return provideCachedMediaSource(module, factoryProvider.get(), sharedContainerProvider.get());
  }

  public static ExoPlayerModule_ProvideCachedMediaSourceFactory create(ExoPlayerModule module,
      Provider<DataSource.Factory> factoryProvider,
      Provider<SharedContainer> sharedContainerProvider) {
    return new ExoPlayerModule_ProvideCachedMediaSourceFactory(module, factoryProvider, sharedContainerProvider);
  }

  public static MediaSource.Factory provideCachedMediaSource(ExoPlayerModule instance,
      DataSource.Factory factory, SharedContainer sharedContainer) {
    return Preconditions.checkNotNullFromProvides(instance.provideCachedMediaSource(factory, sharedContainer));
  }
}
