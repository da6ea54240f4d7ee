/*
 * Supplies a DataSource.Factory from ExoPlayerModule.provideNoCacheDataSourceFactory, given an
 * application Context fetched from the provider on each get(). Unlike the cached variant, it takes
 * no Cache or DataSink.Factory. The result is null-checked, so a null factory throws a
 * NullPointerException.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory implements Provider<DataSource.Factory> {
  private final ExoPlayerModule module;

  private final Provider<Context> appContextProvider;

  public ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory(ExoPlayerModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DataSource.Factory get() {
    return provideNoCacheDataSourceFactory(module, appContextProvider.get());
  }

  public static ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory create(
      ExoPlayerModule module, Provider<Context> appContextProvider) {
    return new ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory(module, appContextProvider);
  }

  /**
   * Static variant for callers that already hold a Context; the same null check applies.
   */
  public static DataSource.Factory provideNoCacheDataSourceFactory(ExoPlayerModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideNoCacheDataSourceFactory(appContext));
  }
}
