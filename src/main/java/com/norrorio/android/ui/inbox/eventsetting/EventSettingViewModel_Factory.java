/*
 * Builds EventSettingViewModel instances from four dependency providers kept in final fields.
 * create wraps the providers in a new factory. get takes one value from each provider and passes
 * them to newInstance, which calls the view model constructor directly. Nothing is resolved when
 * the factory is built, so each get call asks every provider again, and the provider alone decides
 * whether it hands back a fresh or a shared object.
 */
package com.norrorio.android.ui.inbox.eventsetting;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

public final class EventSettingViewModel_Factory implements Provider<EventSettingViewModel> {
  private final Provider<PagingCollectionRepository> collectionRepositoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EventSettingViewModel_Factory(
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.sharedProvider = sharedProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EventSettingViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in this order. If one
    // throws, the later ones are not called and no view model is built.
    return newInstance(collectionRepositoryProvider.get(), loginManagerProvider.get(), sharedProvider.get(), savedStateHandleProvider.get());
  }

  public static EventSettingViewModel_Factory create(
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<SharedContainer> sharedProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EventSettingViewModel_Factory(collectionRepositoryProvider, loginManagerProvider, sharedProvider, savedStateHandleProvider);
  }

  /**
   * Argument order must match the EventSettingViewModel constructor, with the repository first.
   * Callers that already hold all four objects can build the view model here without any
   * providers.
   */
  public static EventSettingViewModel newInstance(
      PagingCollectionRepository collectionRepository, LoginManager loginManager,
      SharedContainer shared, SavedStateHandle savedStateHandle) {
    return new EventSettingViewModel(collectionRepository, loginManager, shared, savedStateHandle);
  }
}
