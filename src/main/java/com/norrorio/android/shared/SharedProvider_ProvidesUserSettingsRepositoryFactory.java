/*
 * Supplies the UserSettingRepository by handing the AndroidSharedContainer from its provider to
 * SharedProvider.INSTANCE.providesUserSettingsRepository. Its only field is final, so one factory
 * can serve any number of get() calls, each repeating the lookup.
 */
package com.norrorio.android.shared;

import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.usersettings.UserSettingRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedProvider_ProvidesUserSettingsRepositoryFactory implements Provider<UserSettingRepository> {
  private final Provider<AndroidSharedContainer> androidSharedContainerProvider;

  public SharedProvider_ProvidesUserSettingsRepositoryFactory(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    this.androidSharedContainerProvider = androidSharedContainerProvider;
  }

  @Override
  public UserSettingRepository get() {
    return providesUserSettingsRepository(androidSharedContainerProvider.get());
  }

  public static SharedProvider_ProvidesUserSettingsRepositoryFactory create(
      Provider<AndroidSharedContainer> androidSharedContainerProvider) {
    return new SharedProvider_ProvidesUserSettingsRepositoryFactory(androidSharedContainerProvider);
  }

  // The repository from SharedProvider is returned unchanged unless it is null, which fails here
  // with a NullPointerException.
  public static UserSettingRepository providesUserSettingsRepository(
      AndroidSharedContainer androidSharedContainer) {
    return Preconditions.checkNotNullFromProvides(SharedProvider.INSTANCE.providesUserSettingsRepository(androidSharedContainer));
  }
}
