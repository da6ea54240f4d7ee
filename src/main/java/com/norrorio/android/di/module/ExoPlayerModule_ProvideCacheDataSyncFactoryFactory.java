/*
 * Creates a DataSink.Factory by handing a Cache from the injected provider to
 * ExoPlayerModule.provideCacheDataSyncFactory. The Cache is resolved on each get(), and the
 * module's result is null-checked. This output type is one of the inputs of
 * ExoPlayerModule_ProvideCachedDataSourceFactoryFactory, which also takes a Cache.
 */
package com.norrorio.android.di.module;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExoPlayerModule_ProvideCacheDataSyncFactoryFactory implements Provider<DataSink.Factory> {
  private final ExoPlayerModule module;

  private final Provider<Cache> cacheProvider;

  public ExoPlayerModule_ProvideCacheDataSyncFactoryFactory(ExoPlayerModule module,
      Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DataSink.Factory get() {
    return provideCacheDataSyncFactory(module, cacheProvider.get());
  }

  public static ExoPlayerModule_ProvideCacheDataSyncFactoryFactory create(ExoPlayerModule module,
      Provider<Cache> cacheProvider) {
    return new ExoPlayerModule_ProvideCacheDataSyncFactoryFactory(module, cacheProvider);
  }

  public static DataSink.Factory provideCacheDataSyncFactory(ExoPlayerModule instance,
      Cache cache) {
    // A null from the module surfaces here as a NullPointerException instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideCacheDataSyncFactory(cache));
  }
}
