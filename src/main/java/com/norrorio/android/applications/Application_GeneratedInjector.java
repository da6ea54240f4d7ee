/*
 * Declares the single hook that fills an Application instance's dependencies.
 */
package com.norrorio.android.applications;

public interface Application_GeneratedInjector {
  void injectApplication(Application application);
}
