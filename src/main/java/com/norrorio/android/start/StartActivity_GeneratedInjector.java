/*
 * Declares one method that accepts a StartActivity so its dependencies can be supplied.
 */
package com.norrorio.android.start;

public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
