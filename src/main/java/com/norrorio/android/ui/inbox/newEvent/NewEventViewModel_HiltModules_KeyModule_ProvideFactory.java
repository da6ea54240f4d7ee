package com.norrorio.android.ui.inbox.newEvent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NewEventViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NewEventViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance. It is created when InstanceHolder is first initialised, which
    // the JVM makes thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the key is null.
    return Preconditions.checkNotNullFromProvides(NewEventViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final NewEventViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewEventViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
