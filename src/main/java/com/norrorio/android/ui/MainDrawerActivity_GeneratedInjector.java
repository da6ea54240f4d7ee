package com.norrorio.android.ui;

/**
 * Entry point that injects dependencies into {@link MainDrawerActivity}.
 */
public interface MainDrawerActivity_GeneratedInjector {
  /**
   * Injects dependencies into {@link MainDrawerActivity}.
   */
  void injectMainDrawerActivity(MainDrawerActivity mainDrawerActivity);
}
