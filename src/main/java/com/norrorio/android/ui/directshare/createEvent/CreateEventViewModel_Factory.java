/*
 * Builds CreateEventViewModel instances from two injected providers. The constructor keeps a
 * provider for the paging collection repository and one for the login manager, and get pulls a
 * value from each and passes them to newInstance. create is a static shortcut to the constructor,
 * and newInstance builds the view model from dependencies the caller already holds.
 */
package com.norrorio.android.ui.directshare.createEvent;

import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

public final class CreateEventViewModel_Factory implements Provider<CreateEventViewModel> {
  private final Provider<PagingCollectionRepository> collectionRepositoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public CreateEventViewModel_Factory(
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public CreateEventViewModel get() {
    // Both providers are queried on every call and nothing is cached, so each call yields a new
    // view model.
    return newInstance(collectionRepositoryProvider.get(), loginManagerProvider.get());
  }

  public static CreateEventViewModel_Factory create(
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new CreateEventViewModel_Factory(collectionRepositoryProvider, loginManagerProvider);
  }

  public static CreateEventViewModel newInstance(PagingCollectionRepository collectionRepository,
      LoginManager loginManager) {
    return new CreateEventViewModel(collectionRepository, loginManager);
  }
}
