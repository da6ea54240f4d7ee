/*
 * Supplies ScannerManager objects that wrap a Scanner and a Context; get() resolves both providers
 * and calls the constructor through newInstance.
 */
package com.norrorio.android.mediastore;

import android.content.Context;

import javax.inject.Provider;

public final class ScannerManager_Factory implements Provider<ScannerManager> {
  private final Provider<Scanner> scannerProvider;

  private final Provider<Context> contextProvider;

  public ScannerManager_Factory(Provider<Scanner> scannerProvider,
      Provider<Context> contextProvider) {
    this.scannerProvider = scannerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScannerManager get() {
    // If scannerProvider is a Scanner_Factory, reading it here builds a new Scanner together with
    // its five dependencies before the ScannerManager exists.
    return newInstance(scannerProvider.get(), contextProvider.get());
  }

  public static ScannerManager_Factory create(Provider<Scanner> scannerProvider,
      Provider<Context> contextProvider) {
    return new ScannerManager_Factory(scannerProvider, contextProvider);
  }

  public static ScannerManager newInstance(Scanner scanner, Context context) {
    return new ScannerManager(scanner, context);
  }
}
