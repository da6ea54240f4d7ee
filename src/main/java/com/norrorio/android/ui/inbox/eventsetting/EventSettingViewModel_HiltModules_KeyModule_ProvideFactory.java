/*
 * Exposes the key string from EventSettingViewModel_HiltModules.KeyModule as a Provider<String>.
 * get and provide both return that string after Dagger's Preconditions.checkNotNullFromProvides,
 * which throws if the value is null. create hands out one shared instance.
 */
package com.norrorio.android.ui.inbox.eventsetting;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventSettingViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EventSettingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EventSettingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes InstanceHolder once, on the first create call, so every create call
     * returns this same object without locking.
     */
    private static final EventSettingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventSettingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
