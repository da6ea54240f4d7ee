/*
 * Returns the String built by AppModule.provideLocal from a Context fetched on each get(). The
 * value goes through Dagger's not-null check, so a null string throws a NullPointerException.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocalFactory implements Provider<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideLocalFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideLocal(module, contextProvider.get());
  }

  public static AppModule_ProvideLocalFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideLocalFactory(module, contextProvider);
  }

  /**
   * Static variant for callers that already have a Context; it performs the same module call and
   * check.
   */
  public static String provideLocal(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocal(context));
  }
}
