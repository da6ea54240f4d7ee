/*
 * Supplies the CreateEventViewModel key string through the Provider interface: both get and the
 * static provide read KeyModule.provide and pass it through Dagger's checkNotNullFromProvides,
 * which throws if the value is null.
 */
package com.norrorio.android.ui.directshare.createEvent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateEventViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CreateEventViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CreateEventViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class creates this single instance on first use, and it can be shared because the
     * factory has no fields.
     */
    private static final CreateEventViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateEventViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
