/*
 * Registers StartVerificationViewModel with Hilt through two modules that share one key, the view
 * model's fully qualified class name. BindsModule puts the view model into a string-keyed
 * ViewModel map in the view-model component. KeyModule adds the same string to a set in the
 * activity-retained component.
 */
package com.norrorio.android.start.startverification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.migration.DisableInstallInCheck;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = StartVerificationViewModel.class
)
public final class StartVerificationViewModel_HiltModules {
  private StartVerificationViewModel_HiltModules() {
  }

  @Module
  @InstallIn(
      ViewModelComponent.class
  )
  @DisableInstallInCheck
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.norrorio.android.start.startverification.StartVerificationViewModel")
    public abstract ViewModel binds(StartVerificationViewModel vm);
  }

  @Module
  @InstallIn(
      ActivityRetainedComponent.class
  )
  @DisableInstallInCheck
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the @StringKey value in BindsModule. Otherwise the set entry and
      // the map entry no longer name the same view model.
      return "com.norrorio.android.start.startverification.StartVerificationViewModel";
    }
  }
}
