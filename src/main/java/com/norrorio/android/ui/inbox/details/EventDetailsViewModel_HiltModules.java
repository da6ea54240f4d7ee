/*
 * Groups two helpers for EventDetailsViewModel: KeyModule returns its fully qualified class name
 * as a key, and BindsModule declares the view model as a ViewModel.
 */
package com.norrorio.android.ui.inbox.details;

import androidx.lifecycle.ViewModel;

public final class EventDetailsViewModel_HiltModules {
  private EventDetailsViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This literal must match the view model's package and class name by hand.
      return "com.norrorio.android.ui.inbox.details.EventDetailsViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(EventDetailsViewModel vm);
  }
}
