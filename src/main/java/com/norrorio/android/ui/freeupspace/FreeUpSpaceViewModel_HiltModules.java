/*
 * Pairs BindsModule, whose abstract binds method exposes FreeUpSpaceViewModel as a ViewModel, with
 * KeyModule, which returns the view model's fully qualified class name as its string key; private
 * constructors block instantiation.
 */
package com.norrorio.android.ui.freeupspace;

import androidx.lifecycle.ViewModel;

public final class FreeUpSpaceViewModel_HiltModules {
  private FreeUpSpaceViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(FreeUpSpaceViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel";
    }
  }
}
