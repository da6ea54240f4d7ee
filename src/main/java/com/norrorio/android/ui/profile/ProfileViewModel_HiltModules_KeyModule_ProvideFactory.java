/*
 * Makes ProfileViewModel_HiltModules.KeyModule.provide available as a Provider of String. Each get
 * calls the module again through the static provide rather than caching the value.
 */
package com.norrorio.android.ui.profile;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance held in InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProfileViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
