/*
 * Supplies the ProfileDetailsViewModel string key as a Provider<String>. Both get() and the static
 * provide() read KeyModule.provide() and run it through Dagger's checkNotNullFromProvides, which
 * throws if the value is null.
 */
package com.norrorio.android.ui.profile.detail;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProfileDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class creates the one stateless instance on first access from create(); every later
   * create() call returns that same object.
   */
  private static final class InstanceHolder {
    private static final ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
