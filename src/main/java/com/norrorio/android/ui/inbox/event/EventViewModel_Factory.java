/*
 * Builds EventViewModel instances from seven injected dependencies, covering saved state, the
 * shared container, paging, the database, upload and media. The constructor keeps one Provider per
 * dependency, and get resolves all of them and passes them to newInstance, which calls the view
 * model constructor. create mirrors the constructor for static callers, and newInstance accepts
 * already resolved objects.
 */
package com.norrorio.android.ui.inbox.event;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.db.Database;
import com.norrorio.android.mediastore.MediaManager;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.upload.UploadHelper;

import javax.inject.Provider;

public final class EventViewModel_Factory implements Provider<EventViewModel> {
  /**
   * The seven provider fields match the seven constructor parameters one to one. Nothing is
   * resolved when the factory is built, only when get runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SharedContainer> sharedContainerProvider;

  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  private final Provider<UploadHelper> uploadHelperProvider;

  public EventViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<Database> databaseProvider, Provider<Uploader> uploaderProvider,
      Provider<MediaManager> mediaManagerProvider, Provider<UploadHelper> uploadHelperProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sharedContainerProvider = sharedContainerProvider;
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.uploaderProvider = uploaderProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.uploadHelperProvider = uploadHelperProvider;
  }

  @Override
  public EventViewModel get() {
    // Providers are queried left to right in the order the constructor declares. Every call
    // constructs a new EventViewModel, and an exception from any provider, for example the
    // database one, prevents construction.
    return newInstance(savedStateHandleProvider.get(), sharedContainerProvider.get(), pagingCollectionRepositoryProvider.get(), databaseProvider.get(), uploaderProvider.get(), mediaManagerProvider.get(), uploadHelperProvider.get());
  }

  /**
   * This only stores the providers, and the argument order must match the constructor.
   */
  public static EventViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SharedContainer> sharedContainerProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<Database> databaseProvider, Provider<Uploader> uploaderProvider,
      Provider<MediaManager> mediaManagerProvider, Provider<UploadHelper> uploadHelperProvider) {
    return new EventViewModel_Factory(savedStateHandleProvider, sharedContainerProvider, pagingCollectionRepositoryProvider, databaseProvider, uploaderProvider, mediaManagerProvider, uploadHelperProvider);
  }

  /**
   * Each argument type is distinct, so a reordered call fails to compile; no injection takes place
   * here.
   */
  public static EventViewModel newInstance(SavedStateHandle savedStateHandle,
      SharedContainer sharedContainer,
      PagingCollectionRepository pagingCollectionRepository, Database database, Uploader uploader,
      MediaManager mediaManager, UploadHelper uploadHelper) {
    return new EventViewModel(savedStateHandle, sharedContainer, pagingCollectionRepository, database, uploader, mediaManager, uploadHelper);
  }
}
