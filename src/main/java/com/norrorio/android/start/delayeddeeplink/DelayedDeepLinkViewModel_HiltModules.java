/*
 * KeyModule returns DelayedDeepLinkViewModel's fully qualified class name as a string key.
 * BindsModule declares that the view model is offered as a plain ViewModel.
 */
package com.norrorio.android.start.delayeddeeplink;

import androidx.lifecycle.ViewModel;

public final class DelayedDeepLinkViewModel_HiltModules {
  private DelayedDeepLinkViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
       return "com.norrorio.android.start.delayeddeeplink.DelayedDeepLinkViewModel"; 
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DelayedDeepLinkViewModel vm);
  }
}
