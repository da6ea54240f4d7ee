/*
 * Assembles a DataSource.Factory from three provided inputs: a Cache, an upstream
 * DataSource.Factory and a DataSink.Factory, which ExoPlayerModule.provideCachedDataSourceFactory
 * combines. get() resolves all three providers before the module call. If one of them throws, the
 * later ones are never fetched. The result is null-checked. Its output type matches the factory
 * input of ExoPlayerModule_ProvideCachedMediaSourceFactory.
 */
package com.norrorio.android.di.module;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExoPlayerModule_ProvideCachedDataSourceFactoryFactory implements Provider<DataSource.Factory> {
  private final ExoPlayerModule module;

  private final Provider<Cache> simpleCacheProvider;

  /**
   * Has the same Java type as this factory's own output; the component wiring decides which
   * binding feeds it.
   */
  private final Provider<DataSource.Factory> upstreamDataSourceFactoryProvider;

  private final Provider<DataSink.Factory> cacheDataSinkFactoryProvider;

  public ExoPlayerModule_ProvideCachedDataSourceFactoryFactory(ExoPlayerModule module,
      Provider<Cache> simpleCacheProvider,
      Provider<DataSource.Factory> upstreamDataSourceFactoryProvider,
      Provider<DataSink.Factory> cacheDataSinkFactoryProvider) {
    this.module = module;
    this.simpleCacheProvider = simpleCacheProvider;
    this.upstreamDataSourceFactoryProvider = upstreamDataSourceFactoryProvider;
    this.cacheDataSinkFactoryProvider = cacheDataSinkFactoryProvider;
  }

  @Override
  public DataSource.Factory get() {
    // Java evaluates arguments left to right, so on each call the Cache, then the upstream
    // factory, then the sink factory are resolved, in that order.
    return provideCachedDataSourceFactory(module, simpleCacheProvider.get(), upstreamDataSourceFactoryProvider.get(), cacheDataSinkFactoryProvider.get());
  }

  public static ExoPlayerModule_ProvideCachedDataSourceFactoryFactory create(
      ExoPlayerModule module, Provider<Cache> simpleCacheProvider,
      Provider<DataSource.Factory> upstreamDataSourceFactoryProvider,
      Provider<DataSink.Factory> cacheDataSinkFactoryProvider) {
    return new ExoPlayerModule_ProvideCachedDataSourceFactoryFactory(module, simpleCacheProvider, upstreamDataSourceFactoryProvider, cacheDataSinkFactoryProvider);
  }

  /**
   * Static form taking already-resolved dependencies, in the same argument order as the module
   * method.
   */
  public static DataSource.Factory provideCachedDataSourceFactory(ExoPlayerModule instance,
      Cache simpleCache, DataSource.Factory upstreamDataSourceFactory,
      DataSink.Factory cacheDataSinkFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideCachedDataSourceFactory(simpleCache, upstreamDataSourceFactory, cacheDataSinkFactory));
  }
}
