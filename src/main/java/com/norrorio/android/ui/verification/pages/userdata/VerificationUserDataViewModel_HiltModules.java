/*
 * Pairs an abstract binding that exposes VerificationUserDataViewModel under the ViewModel type
 * with a key module whose provide() returns the class's fully qualified name as its string key.
 */
package com.norrorio.android.ui.verification.pages.userdata;

import androidx.lifecycle.ViewModel;

public final class VerificationUserDataViewModel_HiltModules {
  private VerificationUserDataViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(VerificationUserDataViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel";
    }
  }
}
