/*
 * Assembles the video playback data path, in which media sources read through an authorizing
 * resolver, then a disk cache, then the default network or local source. The cache is a shared
 * singleton. Cache misses are fetched by the upstream factory and written back through the sink
 * factory. Named qualifiers keep the cached and uncached DataSource factories apart so each
 * consumer gets the one it asks for.
 */
package com.norrorio.android.di.module

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSink
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.norrorio.shared.SharedContainer
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Named
import javax.inject.Singleton

@Module
class ExoPlayerModule {
    /**
     * SimpleCache locks its folder, so only one instance may use media_cache at a time; the
     * singleton scope keeps it to one.
     */
    @Provides
    @Singleton
    fun provideCache(appContext: Context): Cache {
        val databaseProvider = StandaloneDatabaseProvider(appContext)
        // Once the total stored bytes exceed the limit, the least recently used spans are evicted
        // first.
        val evictor = LeastRecentlyUsedCacheEvictor(EXO_PLAYER_VIDEO_CACHE_SIZE)
        val simpleCache = SimpleCache(
            File(appContext.cacheDir, CACHE_TYPE),
            evictor,
            databaseProvider
        )
        return simpleCache
    }

    @Provides
    fun provideCacheDataSyncFactory(cache: Cache): DataSink.Factory {
        return CacheDataSink.Factory().setCache(cache)
    }

    @Singleton
    @Provides
    @Named(NO_CACHE_DATA_SOURCE_FACTORY)
    fun provideNoCacheDataSourceFactory(appContext: Context): DataSource.Factory {
        // The meter watches transfers from this source to estimate the available bandwidth.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(appContext).build()
        return DefaultDataSource.Factory(appContext).setTransferListener(bandwidthMeter)
    }

    @Provides
    @Named(CACHE_DATA_SOURCE_FACTORY)
    fun provideCachedDataSourceFactory(
        simpleCache: Cache,
        @Named(NO_CACHE_DATA_SOURCE_FACTORY) upstreamDataSourceFactory: DataSource.Factory,
        cacheDataSinkFactory: DataSink.Factory
    ): DataSource.Factory {
        val factory = CacheDataSource.Factory()
        factory.setCache(simpleCache)
        factory.setUpstreamDataSourceFactory(upstreamDataSourceFactory)
        factory.setCacheWriteDataSinkFactory(cacheDataSinkFactory)
        // If reading from the cache fails, the request falls back to the upstream source instead
        // of failing.
        factory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        return factory
    }

    @Provides
    fun provideCachedMediaSource(
        @Named(CACHE_DATA_SOURCE_FACTORY) factory: DataSource.Factory,
        sharedContainer: SharedContainer
    ): MediaSource.Factory {
        // The resolver runs for every data request, so the token is read fresh each time and a
        // refreshed login takes effect without rebuilding the factory.
        val resolvingDataSource = ResolvingDataSource.Factory(factory) { dataSpec ->
            val token = sharedContainer.loginManager.unsafeGetLoginInfo()
            dataSpec.withRequestHeaders(
                mapOf(
                    "Authorization" to
                        "Bearer ${token?.accessToken}"
                )
            )
        }
        return DefaultMediaSourceFactory(resolvingDataSource)
    }

    companion object {
        const val NO_CACHE_DATA_SOURCE_FACTORY = "no_cache_data_source_factory"
        const val CACHE_DATA_SOURCE_FACTORY = "cache_data_source_factory"
        /**
         * 1024 * 1024 * 100 = 104,857,600 bytes, about 100 MB.
         */
        private const val EXO_PLAYER_VIDEO_CACHE_SIZE = 1024 * 1024 * 100L
        private const val CACHE_TYPE = "media_cache"
    }
}
