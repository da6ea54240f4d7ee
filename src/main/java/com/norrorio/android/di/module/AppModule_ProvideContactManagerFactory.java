/*
 * Produces a ContactProvider through AppModule.provideContactManager, passing a Context taken from
 * the injected provider on each get(). A null from the module raises a NullPointerException from
 * Dagger's not-null check.
 */
package com.norrorio.android.di.module;

import android.content.Context;

import com.norrorio.android.providers.ContactProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContactManagerFactory implements Provider<ContactProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the references; no dependency is resolved until get() is called.
   */
  public AppModule_ProvideContactManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactProvider get() {
    return provideContactManager(module, contextProvider.get());
  }

  public static AppModule_ProvideContactManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideContactManagerFactory(module, contextProvider);
  }

  public static ContactProvider provideContactManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContactManager(context));
  }
}
