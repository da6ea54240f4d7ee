package com.norrorio.android.ui.verification.pages.verificationcode;

import androidx.lifecycle.ViewModel;

public final class VerificationCodeViewModel_HiltModules {
  private VerificationCodeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(VerificationCodeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Literal copy of VerificationCodeViewModel's qualified name; moving or renaming that class leaves this
     * string stale.
     */
    public static String provide() {
      return "com.norrorio.android.ui.verification.pages.verificationcode.VerificationCodeViewModel";
    }
  }
}
