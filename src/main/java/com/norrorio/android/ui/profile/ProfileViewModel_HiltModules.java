/*
 * Pairs an abstract binding that exposes ProfileViewModel under the ViewModel type with a key
 * module whose provide() returns the class's fully qualified name as a string key.
 */
package com.norrorio.android.ui.profile;

import androidx.lifecycle.ViewModel;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ProfileViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.profile.ProfileViewModel";
    }
  }
}
