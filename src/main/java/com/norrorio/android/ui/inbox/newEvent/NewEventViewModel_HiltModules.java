package com.norrorio.android.ui.inbox.newEvent;

import androidx.lifecycle.ViewModel;

public final class NewEventViewModel_HiltModules {
  private NewEventViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This string must stay equal to NewEventViewModel's fully qualified name after a rename or
     * package move.
     */
    public static String provide() {
      return "com.norrorio.android.ui.inbox.newEvent.NewEventViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(NewEventViewModel vm);
  }
}
