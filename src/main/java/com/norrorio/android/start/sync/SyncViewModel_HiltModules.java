/*
 * Registers SyncViewModel with Hilt. BindsModule puts it into the string-keyed ViewModel map of
 * the view-model component. KeyModule contributes the same fully qualified class name to a string
 * set in the activity-retained component.
 */
package com.norrorio.android.start.sync;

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
    topLevelClass = SyncViewModel.class
)
public final class SyncViewModel_HiltModules {
  private SyncViewModel_HiltModules() {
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
    @StringKey("com.norrorio.android.start.sync.SyncViewModel")
    public abstract ViewModel binds(SyncViewModel vm);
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
      return "com.norrorio.android.start.sync.SyncViewModel";
    }
  }
}
