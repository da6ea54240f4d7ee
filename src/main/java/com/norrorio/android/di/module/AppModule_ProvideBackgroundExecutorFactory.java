/*
 * Provides the background ListeningExecutorService by delegating to
 * AppModule.provideBackgroundExecutor, which takes no dependencies. Every get() calls the module,
 * and a null result raises a NullPointerException through the not-null check.
 */
package com.norrorio.android.di.module;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBackgroundExecutorFactory implements Provider<ListeningExecutorService> {
  private final AppModule module;

  public AppModule_ProvideBackgroundExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ListeningExecutorService get() {
    return provideBackgroundExecutor(module);
  }

  public static AppModule_ProvideBackgroundExecutorFactory create(AppModule module) {
    return new AppModule_ProvideBackgroundExecutorFactory(module);
  }

  /**
   * This class keeps no cached instance; each call goes straight to the module.
   */
  public static ListeningExecutorService provideBackgroundExecutor(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBackgroundExecutor());
  }
}
