/*
 * Pairs BindsModule, whose abstract binds method exposes InAppUpdateViewModel as a ViewModel, with
 * KeyModule, which returns the view model's fully qualified class name as its string key; private
 * constructors block instantiation.
 */
package com.norrorio.android.ui.inAppUpdate;

import androidx.lifecycle.ViewModel;

public final class InAppUpdateViewModel_HiltModules {
  private InAppUpdateViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(InAppUpdateViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel";
    }
  }
}
