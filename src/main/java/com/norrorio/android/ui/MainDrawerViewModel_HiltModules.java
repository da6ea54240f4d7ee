/*
 * Groups two nested holders for MainDrawerViewModel: BindsModule declares its binding as a
 * ViewModel, and KeyModule returns its fully qualified class name as a string key.
 */
package com.norrorio.android.ui;

import androidx.lifecycle.ViewModel;

public final class MainDrawerViewModel_HiltModules {
  private MainDrawerViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(MainDrawerViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.MainDrawerViewModel";
    }
  }
}
