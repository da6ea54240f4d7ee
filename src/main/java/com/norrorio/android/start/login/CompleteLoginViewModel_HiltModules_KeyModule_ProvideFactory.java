/*
 * Exposes the string key from KeyModule.provide as a Provider. provide runs Dagger's not-null
 * check on that call, so a null key throws at once.
 */
package com.norrorio.android.start.login;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CompleteLoginViewModel_HiltModules.KeyModule.provide());
  }

  // Lazily created by the JVM on first access, so every create call returns this same instance.
  private static final class InstanceHolder {
    private static final CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
