/*
 * Supplies the VerificationUserDataViewModel string key as a Provider<String>. Both get() and the
 * static provide() read KeyModule.provide() and pass the result through Dagger's
 * checkNotNullFromProvides, which throws if it is null.
 */
package com.norrorio.android.ui.verification.pages.userdata;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VerificationUserDataViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class builds the single stateless instance when create() first reads INSTANCE, and all
   * later create() calls share that object.
   */
  private static final class InstanceHolder {
    private static final VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
