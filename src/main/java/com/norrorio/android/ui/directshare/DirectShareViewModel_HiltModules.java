/*
 * Holds DirectShareViewModel's ViewModel binding in BindsModule, and in KeyModule its fully
 * qualified class name as the string key. Private constructors stop instantiation.
 */
package com.norrorio.android.ui.directshare;

import androidx.lifecycle.ViewModel;

public final class DirectShareViewModel_HiltModules {
  private DirectShareViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DirectShareViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.directshare.DirectShareViewModel";
    }
  }
}
