/*
 * Provides a ListeningScheduledExecutorService from AppModule.provideMainExecutor. The factory
 * holds only the module and calls it on every get(), and a null return triggers a
 * NullPointerException through the not-null check.
 */
package com.norrorio.android.di.module;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMainExecutorFactory implements Provider<ListeningScheduledExecutorService> {
  private final AppModule module;

  public AppModule_ProvideMainExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ListeningScheduledExecutorService get() {
    return provideMainExecutor(module);
  }

  public static AppModule_ProvideMainExecutorFactory create(AppModule module) {
    return new AppModule_ProvideMainExecutorFactory(module);
  }

  /**
   * Has the same return type as the scheduler-executor factory; the two differ only in which
   * module method they call.
   */
  public static ListeningScheduledExecutorService provideMainExecutor(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainExecutor());
  }
}
