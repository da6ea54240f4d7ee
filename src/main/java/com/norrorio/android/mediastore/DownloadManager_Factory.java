/*
 * Supplies DownloadManager objects that take no dependencies; get() and newInstance both call the
 * no-argument constructor, so each call yields a new instance.
 */
package com.norrorio.android.mediastore;

import javax.inject.Provider;

public final class DownloadManager_Factory implements Provider<DownloadManager> {
  @Override
  public DownloadManager get() {
    return newInstance();
  }

  public static DownloadManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadManager newInstance() {
    return new DownloadManager();
  }

  /**
   * The holder class defers creating the shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final DownloadManager_Factory INSTANCE = new DownloadManager_Factory();
  }
}
