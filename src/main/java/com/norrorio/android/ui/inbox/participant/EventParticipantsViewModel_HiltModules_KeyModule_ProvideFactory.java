/*
 * Wraps EventParticipantsViewModel_HiltModules.KeyModule.provide in a Provider<String>. Both get
 * and the static provide run the value through Dagger's Preconditions.checkNotNullFromProvides,
 * which throws on null. create always returns the single instance kept in InstanceHolder.
 */
package com.norrorio.android.ui.inbox.participant;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EventParticipantsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The nested holder defers creating this instance until the first create call. JVM class
     * initialization then runs exactly once, so all callers see the same object.
     */
    private static final EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
