/*
 * Pairs an abstract binding that exposes AvatarViewModel under the ViewModel type with a key
 * module whose provide() returns the class's fully qualified name as its key.
 */
package com.norrorio.android.ui.profile.detail;

import androidx.lifecycle.ViewModel;

public final class AvatarViewModel_HiltModules {
  private AvatarViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AvatarViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.profile.detail.AvatarViewModel";
    }
  }
}
