/*
 * Supplies a CoroutineContext built by DbModule from a ListeningExecutorService. get() fetches the
 * executor from its provider and hands it to coroutineContext, which delegates to the DbModule
 * singleton.
 */
package com.norrorio.android.db;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class DbModule_CoroutineContextFactory implements Provider<CoroutineContext> {
  private final Provider<ListeningExecutorService> executorServiceProvider;

  public DbModule_CoroutineContextFactory(
      Provider<ListeningExecutorService> executorServiceProvider) {
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public CoroutineContext get() {
    return coroutineContext(executorServiceProvider.get());
  }

  public static DbModule_CoroutineContextFactory create(
      Provider<ListeningExecutorService> executorServiceProvider) {
    return new DbModule_CoroutineContextFactory(executorServiceProvider);
  }

  public static CoroutineContext coroutineContext(ListeningExecutorService executorService) {
    // Dagger's check throws a NullPointerException if the module method returns null, so callers
    // never receive a null context.
    return Preconditions.checkNotNullFromProvides(
        DbModule.INSTANCE.coroutineContext(executorService));
  }
}
