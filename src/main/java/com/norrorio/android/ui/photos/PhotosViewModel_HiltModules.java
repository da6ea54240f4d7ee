/*
 * Holds two nested, non-instantiable holders for PhotosViewModel. KeyModule returns its fully
 * qualified class name as a string, and BindsModule's abstract, bodiless binds method declares the
 * view model as a ViewModel.
 */
package com.norrorio.android.ui.photos;

import androidx.lifecycle.ViewModel;

public final class PhotosViewModel_HiltModules {
  private PhotosViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // Hand-written copy of the package and class name, which is not updated if PhotosViewModel
      // moves or is renamed.
      return "com.norrorio.android.ui.photos.PhotosViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PhotosViewModel vm);
  }
}
