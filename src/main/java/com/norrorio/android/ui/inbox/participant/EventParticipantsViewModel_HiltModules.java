/*
 * Holds two nested, non-instantiable holders for EventParticipantsViewModel. KeyModule returns its
 * fully qualified class name as a string, and BindsModule declares, through an abstract method
 * with no body, that the view model is offered as a ViewModel.
 */
package com.norrorio.android.ui.inbox.participant;

import androidx.lifecycle.ViewModel;

public final class EventParticipantsViewModel_HiltModules {
  private EventParticipantsViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // Must stay equal to the class's package plus name by hand, since moving or renaming the
      // class leaves this literal unchanged.
      return "com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(EventParticipantsViewModel vm);
  }
}
