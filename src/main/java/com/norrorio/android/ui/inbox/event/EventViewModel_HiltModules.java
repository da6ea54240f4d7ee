/*
 * Groups two helpers for EventViewModel: KeyModule returns its fully qualified class name as a
 * key, and BindsModule declares it as a ViewModel.
 */
package com.norrorio.android.ui.inbox.event;

import androidx.lifecycle.ViewModel;

public final class EventViewModel_HiltModules {
  private EventViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This literal is kept in step with the class's package and name by hand.
      return "com.norrorio.android.ui.inbox.event.EventViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(EventViewModel vm);
  }
}
