/*
 * Yields a String from AppModule.provideCacheDir, using a Context drawn from the injected provider
 * on each get(). The module result passes through Dagger's not-null check, so a null directory
 * string throws a NullPointerException.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCacheDirFactory implements Provider<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideCacheDirFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideCacheDir(module, contextProvider.get());
  }

  public static AppModule_ProvideCacheDirFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideCacheDirFactory(module, contextProvider);
  }

  /**
   * Static form for callers that already hold a Context; it applies the same null check.
   */
  public static String provideCacheDir(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheDir(context));
  }
}
