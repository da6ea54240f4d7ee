/*
 * Supplies the InAppUpdateViewModel key string through the Provider interface: both get and the
 * static provide read KeyModule.provide and pass it through Dagger's checkNotNullFromProvides,
 * which throws if the value is null.
 */
package com.norrorio.android.ui.inAppUpdate;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(InAppUpdateViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class creates this single instance on first use, and it can be shared because the
     * factory has no fields.
     */
    private static final InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
