/*
 * Builds NewEventViewModel instances from six providers stored by the constructor or by create.
 * get resolves every provider once per call and forwards the results to newInstance, which invokes
 * the view model constructor. Because only providers are stored, one factory can serve many get
 * calls. Each view model receives whatever its providers return at that moment, including its own
 * SavedStateHandle when that provider yields a new one.
 */
package com.norrorio.android.ui.inbox.newEvent;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.db.Database;
import com.norrorio.android.mediastore.MediaManager;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;

import javax.inject.Provider;

public final class NewEventViewModel_Factory implements Provider<NewEventViewModel> {
  /**
   * All six fields are final and set only in the constructor, so a factory's dependencies cannot
   * change after creation.
   */
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public NewEventViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<Database> databaseProvider, Provider<Uploader> uploaderProvider,
      Provider<MediaManager> mediaManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.sharedProvider = sharedProvider;
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.uploaderProvider = uploaderProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NewEventViewModel get() {
    // Providers are called left to right in this order. If any provider throws, the exception
    // propagates and the providers after it are never queried.
    return newInstance(sharedProvider.get(), pagingCollectionRepositoryProvider.get(), databaseProvider.get(), uploaderProvider.get(), mediaManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static NewEventViewModel_Factory create(Provider<SharedContainer> sharedProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<Database> databaseProvider, Provider<Uploader> uploaderProvider,
      Provider<MediaManager> mediaManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NewEventViewModel_Factory(sharedProvider, pagingCollectionRepositoryProvider, databaseProvider, uploaderProvider, mediaManagerProvider, savedStateHandleProvider);
  }

  /**
   * This order puts SharedContainer first, unlike EventSettingViewModel_Factory, and it must match
   * the NewEventViewModel constructor. Passing concrete objects here skips the providers entirely.
   */
  public static NewEventViewModel newInstance(SharedContainer shared,
      PagingCollectionRepository pagingCollectionRepository, Database database,
      Uploader uploader, MediaManager mediaManager, SavedStateHandle savedStateHandle) {
    return new NewEventViewModel(shared, pagingCollectionRepository, database, uploader, mediaManager, savedStateHandle);
  }
}
