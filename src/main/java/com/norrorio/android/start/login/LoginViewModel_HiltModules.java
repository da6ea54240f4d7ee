/*
 * KeyModule returns LoginViewModel's fully qualified class name as a string key. BindsModule
 * declares that the view model is offered as a plain ViewModel.
 */
package com.norrorio.android.start.login;

import androidx.lifecycle.ViewModel;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
       return "com.norrorio.android.start.login.LoginViewModel"; 
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LoginViewModel vm);
  }
}
