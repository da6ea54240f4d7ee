/*
 * Supplies the Cache from ExoPlayerModule.provideCache, using an application Context fetched on
 * each get(). The not-null check makes a missing cache fail immediately. Both the data-sink
 * factory and the cached data-source factory take this Cache type as input.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExoPlayerModule_ProvideCacheFactory implements Provider<Cache> {
  private final ExoPlayerModule module;

  private final Provider<Context> appContextProvider;

  public ExoPlayerModule_ProvideCacheFactory(ExoPlayerModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Cache get() {
    // Nothing is stored here, so repeated get() calls each invoke provideCache again.
    return provideCache(module, appContextProvider.get());
  }

  public static ExoPlayerModule_ProvideCacheFactory create(ExoPlayerModule module,
      Provider<Context> appContextProvider) {
    return new ExoPlayerModule_ProvideCacheFactory(module, appContextProvider);
  }

  public static Cache provideCache(ExoPlayerModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideCache(appContext));
  }
}
