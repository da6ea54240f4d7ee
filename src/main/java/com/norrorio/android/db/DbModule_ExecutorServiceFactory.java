/*
 * Supplies the ListeningExecutorService defined in DbModule. The factory needs no inputs, so
 * create() always returns the same lazily created holder instance, while each get() calls the
 * module method again.
 */
package com.norrorio.android.db;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ExecutorServiceFactory
    implements Provider<ListeningExecutorService> {
  @Override
  public ListeningExecutorService get() {
    return executorService();
  }

  public static DbModule_ExecutorServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListeningExecutorService executorService() {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.executorService());
  }

  private static final class InstanceHolder {
    private static final DbModule_ExecutorServiceFactory INSTANCE = new DbModule_ExecutorServiceFactory();
  }
}
