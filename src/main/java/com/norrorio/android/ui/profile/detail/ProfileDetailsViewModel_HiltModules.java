/*
 * Pairs an abstract binding that exposes ProfileDetailsViewModel under the ViewModel type with a
 * key module whose provide() returns the class's fully qualified name as its key.
 */
package com.norrorio.android.ui.profile.detail;

import androidx.lifecycle.ViewModel;

public final class ProfileDetailsViewModel_HiltModules {
  private ProfileDetailsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ProfileDetailsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel";
    }
  }
}
