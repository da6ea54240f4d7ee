/*
 * Hands out the CoroutineScope returned by AppModule.provideCoroutineScope, which takes no
 * arguments, so the module is this factory's only dependency. The result is null-checked before it
 * is returned.
 */
package com.norrorio.android.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideCoroutineScopeFactory implements Provider<CoroutineScope> {
  private final AppModule module;

  public AppModule_ProvideCoroutineScopeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    // There is no caching here, so repeated get() calls return whatever the module returns each
    // time.
    return provideCoroutineScope(module);
  }

  public static AppModule_ProvideCoroutineScopeFactory create(AppModule module) {
    return new AppModule_ProvideCoroutineScopeFactory(module);
  }

  public static CoroutineScope provideCoroutineScope(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope());
  }
}
