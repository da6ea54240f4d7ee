/*
 * Pairs an abstract binding that exposes SettingsViewModel under the ViewModel type with a key
 * module whose provide() returns the class's fully qualified name as its key.
 */
package com.norrorio.android.ui.settings;

import androidx.lifecycle.ViewModel;

public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SettingsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.settings.SettingsViewModel";
    }
  }
}
