/*
 * Wraps SyncViewModel_HiltModules.KeyModule.provide in a Provider<String>. The instance method get
 * delegates to the static provide, so either path yields the same value.
 */
package com.norrorio.android.start.sync;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SyncViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SyncViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built once, when create first touches InstanceHolder.
     */
    private static final SyncViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SyncViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
