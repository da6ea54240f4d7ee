/*
 * Supplies the key string from StartVerificationViewModel_HiltModules.KeyModule as a Provider,
 * reusing one stateless factory instance.
 */
package com.norrorio.android.start.startverification;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder class creates that single instance lazily, the first time create() touches
    // it.
    return InstanceHolder.INSTANCE;
  }

  public static String provide(
      ) {
    // Throws NullPointerException if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(StartVerificationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
