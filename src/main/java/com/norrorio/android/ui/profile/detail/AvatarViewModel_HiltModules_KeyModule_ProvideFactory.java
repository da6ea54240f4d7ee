/*
 * Supplies the AvatarViewModel string key as a Provider<String>. Both get() and the static
 * provide() read KeyModule.provide() and pass it through Dagger's checkNotNullFromProvides, which
 * throws if the value is null.
 */
package com.norrorio.android.ui.profile.detail;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AvatarViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AvatarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AvatarViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class defers creating the single stateless instance until create() first reads
   * INSTANCE; after that create() returns that same object.
   */
  private static final class InstanceHolder {
    private static final AvatarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvatarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
