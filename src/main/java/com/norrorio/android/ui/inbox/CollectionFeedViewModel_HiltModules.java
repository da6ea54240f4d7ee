/*
 * Groups two helpers for CollectionFeedViewModel: KeyModule returns its fully qualified class name
 * as a key string, and BindsModule declares the view model as a ViewModel.
 */
package com.norrorio.android.ui.inbox;

import androidx.lifecycle.ViewModel;

public final class CollectionFeedViewModel_HiltModules {
  private CollectionFeedViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // This is a literal, so moving or renaming the view model class does not change it.
      return "com.norrorio.android.ui.inbox.CollectionFeedViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(CollectionFeedViewModel vm);
  }
}
