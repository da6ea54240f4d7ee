/*
 * Holds AddParticipantViewModel's ViewModel binding in BindsModule. KeyModule returns the view
 * model's fully qualified class name as its string key, and neither class can be instantiated.
 */
package com.norrorio.android.ui.directshare;

import androidx.lifecycle.ViewModel;

public final class AddParticipantViewModel_HiltModules {
  private AddParticipantViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AddParticipantViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.directshare.AddParticipantViewModel";
    }
  }
}
