/*
 * Builds FreeUpSpaceViewModel instances from five injected providers: a Context, the database
 * Manager, the MediaManager, Analytics and a FreeUpSpaceContract. The constructor only stores the
 * providers. Each get call asks every provider for a value and hands the five results to
 * newInstance, which calls the view model constructor. create is a static shortcut to the
 * constructor.
 */
package com.norrorio.android.ui.freeupspace;

import android.content.Context;

import com.norrorio.android.db.Manager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.mediastore.MediaManager;

import javax.inject.Provider;

public final class FreeUpSpaceViewModel_Factory implements Provider<FreeUpSpaceViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<Manager> managerProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Supplies the FreeUpSpaceContract that the view model receives under the parameter name
   * deleteMediaContract.
   */
  private final Provider<FreeUpSpaceContract> deleteMediaContractProvider;

  public FreeUpSpaceViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<Manager> managerProvider, Provider<MediaManager> mediaManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.managerProvider = managerProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.deleteMediaContractProvider = deleteMediaContractProvider;
  }

  @Override
  public FreeUpSpaceViewModel get() {
    // Arguments are read in the same order as the view model constructor's parameters, so adding
    // or reordering a dependency means changing the constructor, create, newInstance and this line
    // together.
    return newInstance(applicationContextProvider.get(), managerProvider.get(), mediaManagerProvider.get(), analyticsProvider.get(), deleteMediaContractProvider.get());
  }

  public static FreeUpSpaceViewModel_Factory create(
      Provider<Context> applicationContextProvider, Provider<Manager> managerProvider,
      Provider<MediaManager> mediaManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<FreeUpSpaceContract> deleteMediaContractProvider) {
    return new FreeUpSpaceViewModel_Factory(applicationContextProvider, managerProvider, mediaManagerProvider, analyticsProvider, deleteMediaContractProvider);
  }

  public static FreeUpSpaceViewModel newInstance(Context applicationContext, Manager manager,
      MediaManager mediaManager, Analytics analytics, FreeUpSpaceContract deleteMediaContract) {
    return new FreeUpSpaceViewModel(applicationContext, manager, mediaManager, analytics, deleteMediaContract);
  }
}
