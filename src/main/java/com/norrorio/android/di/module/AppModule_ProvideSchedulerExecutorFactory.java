/*
 * Supplies a ListeningScheduledExecutorService from AppModule.provideSchedulerExecutor, calling
 * the module on each get() with no further dependencies. The result is checked against null, so a
 * null executor fails at once with a NullPointerException.
 */
package com.norrorio.android.di.module;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSchedulerExecutorFactory implements Provider<ListeningScheduledExecutorService> {
  private final AppModule module;

  public AppModule_ProvideSchedulerExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ListeningScheduledExecutorService get() {
    return provideSchedulerExecutor(module);
  }

  public static AppModule_ProvideSchedulerExecutorFactory create(AppModule module) {
    return new AppModule_ProvideSchedulerExecutorFactory(module);
  }

  /**
   * Has the same return type as provideMainExecutor but reaches a distinct module method.
   */
  public static ListeningScheduledExecutorService provideSchedulerExecutor(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerExecutor());
  }
}
