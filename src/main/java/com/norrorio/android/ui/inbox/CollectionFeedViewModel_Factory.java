/*
 * Builds CollectionFeedViewModel instances for dependency injection. The factory keeps one
 * Provider per constructor dependency, and get pulls a current value from each one and hands them
 * to newInstance, which calls the constructor directly. create is a static form of the
 * constructor, and newInstance can also be called on its own when the dependencies are already
 * resolved.
 */
package com.norrorio.android.ui.inbox;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;

import javax.inject.Provider;

public final class CollectionFeedViewModel_Factory implements Provider<CollectionFeedViewModel> {
  /**
   * Providers are stored instead of values, so nothing is looked up until get runs; the four
   * fields line up with the four constructor parameters in the same order.
   */
  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CollectionFeedViewModel_Factory(
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CollectionFeedViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order.
    // Each call builds a new view model, and an exception thrown by any provider stops
    // construction before the constructor runs.
    return newInstance(pagingCollectionRepositoryProvider.get(), loginManagerProvider.get(), dataStoreManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static CollectionFeedViewModel_Factory create(
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CollectionFeedViewModel_Factory(pagingCollectionRepositoryProvider, loginManagerProvider, dataStoreManagerProvider, savedStateHandleProvider);
  }

  /**
   * Skips the providers entirely, so callers must pass already resolved objects in exactly this
   * parameter order.
   */
  public static CollectionFeedViewModel newInstance(
      PagingCollectionRepository pagingCollectionRepository, LoginManager loginManager,
      DataStoreManager dataStoreManager, SavedStateHandle savedStateHandle) {
    return new CollectionFeedViewModel(pagingCollectionRepository, loginManager, dataStoreManager, savedStateHandle);
  }
}
