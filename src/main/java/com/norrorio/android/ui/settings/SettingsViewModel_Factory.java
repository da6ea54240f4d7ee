/*
 * Builds SettingsViewModel objects from six stored providers covering the shared container, data
 * store manager, scanner, crash-reporting switch, uploader and report manager. Each get() call
 * pulls one value from every provider and passes them to newInstance, which runs the ViewModel
 * constructor. create() is a static form of the constructor, and newInstance accepts ready-made
 * arguments directly.
 */
package com.norrorio.android.ui.settings;

import com.norrorio.android.common.ReportManager;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.CrashlyticSwitch;
import com.norrorio.android.mediastore.Scanner;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Provider<SettingsViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Scanner> scannerProvider;

  private final Provider<CrashlyticSwitch> crashlyticSwitchProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<ReportManager> reportManagerProvider;

  /**
   * Each provider is stored as given; none is read until get() runs, so building this factory does
   * not create any of the six dependencies.
   */
  public SettingsViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Scanner> scannerProvider,
      Provider<CrashlyticSwitch> crashlyticSwitchProvider, Provider<Uploader> uploaderProvider,
      Provider<ReportManager> reportManagerProvider) {
    this.sharedProvider = sharedProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.scannerProvider = scannerProvider;
    this.crashlyticSwitchProvider = crashlyticSwitchProvider;
    this.uploaderProvider = uploaderProvider;
    this.reportManagerProvider = reportManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are read left to right in the constructor's order on every call, and each call
    // builds a new SettingsViewModel; whether the uploader, scanner and others are shared between
    // calls depends on the providers supplied.
    return newInstance(sharedProvider.get(), dataStoreManagerProvider.get(), scannerProvider.get(), crashlyticSwitchProvider.get(), uploaderProvider.get(), reportManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Scanner> scannerProvider,
      Provider<CrashlyticSwitch> crashlyticSwitchProvider, Provider<Uploader> uploaderProvider,
      Provider<ReportManager> reportManagerProvider) {
    return new SettingsViewModel_Factory(sharedProvider, dataStoreManagerProvider, scannerProvider, crashlyticSwitchProvider, uploaderProvider, reportManagerProvider);
  }

  /**
   * Forwards all six arguments unchanged and in the same order to the SettingsViewModel
   * constructor, with no null checks of its own.
   */
  public static SettingsViewModel newInstance(SharedContainer shared,
      DataStoreManager dataStoreManager, Scanner scanner, CrashlyticSwitch crashlyticSwitch,
      Uploader uploader, ReportManager reportManager) {
    return new SettingsViewModel(shared, dataStoreManager, scanner, crashlyticSwitch, uploader, reportManager);
  }
}
