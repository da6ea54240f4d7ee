/*
 * Supplies the AddParticipantViewModel key string through a Provider. A single shared instance is
 * built by InstanceHolder when create first touches it, and get delegates to provide.
 */
package com.norrorio.android.ui.directshare;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if KeyModule.provide returns null; that method returns a
    // constant class-name string here.
    return Preconditions.checkNotNullFromProvides(AddParticipantViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
