/*
 * Holds two nested, non-instantiable holders for EventSettingViewModel. KeyModule returns the view
 * model's fully qualified class name as a string, and BindsModule declares it as a ViewModel
 * through an abstract binds method that has no body.
 */
package com.norrorio.android.ui.inbox.eventsetting;

import androidx.lifecycle.ViewModel;

public final class EventSettingViewModel_HiltModules {
  private EventSettingViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This literal repeats the package and class name by hand, so renaming or moving
      // EventSettingViewModel does not update it.
      return "com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(EventSettingViewModel vm);
  }
}
