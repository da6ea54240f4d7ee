/*
 * Supplies a CoroutineContext by passing a ListeningExecutorService from the injected provider to
 * AppModule.coroutineContext. The executor is fetched on each get(), then the module's result goes
 * through Dagger's not-null check. A module that returns null therefore fails with a
 * NullPointerException instead of injecting null.
 */
package com.norrorio.android.di.module;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class AppModule_CoroutineContextFactory implements Provider<CoroutineContext> {
  private final AppModule module;

  private final Provider<ListeningExecutorService> executorServiceProvider;

  public AppModule_CoroutineContextFactory(AppModule module,
      Provider<ListeningExecutorService> executorServiceProvider) {
    this.module = module;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public CoroutineContext get() {
    return coroutineContext(module, executorServiceProvider.get());
  }

  public static AppModule_CoroutineContextFactory create(AppModule module,
      Provider<ListeningExecutorService> executorServiceProvider) {
    return new AppModule_CoroutineContextFactory(module, executorServiceProvider);
  }

  /**
   * Static entry point that takes an already-resolved executor, so callers can skip the provider
   * while keeping the same null check.
   */
  public static CoroutineContext coroutineContext(AppModule instance,
      ListeningExecutorService executorService) {
    return Preconditions.checkNotNullFromProvides(instance.coroutineContext(executorService));
  }
}
