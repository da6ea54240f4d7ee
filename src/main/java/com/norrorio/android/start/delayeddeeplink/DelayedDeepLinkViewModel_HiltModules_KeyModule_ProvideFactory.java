/*
 * Exposes the string key from KeyModule.provide as a Provider. provide wraps that call in Dagger's
 * not-null check, so a null key fails at once with an exception.
 */
package com.norrorio.android.start.delayeddeeplink;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DelayedDeepLinkViewModel_HiltModules.KeyModule.provide());
  }

  // The JVM builds this single shared instance lazily, on the first call to create.
  private static final class InstanceHolder {
    private static final DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
