/*
 * Exposes PhotosViewModel_HiltModules.KeyModule's string through Provider<String>. get delegates
 * to the static provide, which applies Dagger's checkNotNullFromProvides and throws if the value
 * is null. create returns one lazily built shared instance.
 */
package com.norrorio.android.ui.photos;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhotosViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PhotosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PhotosViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built on the first create call, when the JVM initializes InstanceHolder exactly once. Every
     * create call then returns this same object.
     */
    private static final PhotosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhotosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
