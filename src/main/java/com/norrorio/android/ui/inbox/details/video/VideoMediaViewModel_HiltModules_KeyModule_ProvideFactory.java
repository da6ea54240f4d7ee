/*
 * Wraps the VideoMediaViewModel key string in a Provider<String>. get and the static provide both
 * pass KeyModule.provide through checkNotNullFromProvides, which throws NullPointerException on
 * null, and create returns the one instance kept lazily in InstanceHolder.
 */
package com.norrorio.android.ui.inbox.details.video;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VideoMediaViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this field once, when create first touches InstanceHolder.
     */
    private static final VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
