/*
 * Declares MainViewModel's binding as a ViewModel in BindsModule, and in KeyModule returns its
 * fully qualified class name as the string key.
 */
package com.norrorio.android.ui;

import androidx.lifecycle.ViewModel;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(MainViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.MainViewModel";
    }
  }
}
