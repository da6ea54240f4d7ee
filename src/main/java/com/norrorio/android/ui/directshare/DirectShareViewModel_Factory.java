/*
 * Builds DirectShareViewModel instances from seven providers: saved state handle, paging
 * collection repository, login manager, uploader, database, upload helper and media manager. The
 * constructor and create only store the providers. Each get call pulls one value from every
 * provider in constructor order and passes them to newInstance, which calls the view model
 * constructor. newInstance also accepts ready values, so a view model can be built without any
 * providers.
 */
package com.norrorio.android.ui.directshare;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.db.Database;
import com.norrorio.android.mediastore.MediaManager;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;
import com.norrorio.shared.upload.UploadHelper;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DirectShareViewModel_Factory implements Provider<DirectShareViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  // This field is named collectionRepositoryProvider, while the matching factory in
  // AddParticipantViewModel_Factory uses pagingCollectionRepositoryProvider; both hold a Provider
  // of PagingCollectionRepository.
  private final Provider<PagingCollectionRepository> collectionRepositoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<UploadHelper> uploadHelperProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  public DirectShareViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Uploader> uploaderProvider,
      Provider<Database> databaseProvider, Provider<UploadHelper> uploadHelperProvider,
      Provider<MediaManager> mediaManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.uploaderProvider = uploaderProvider;
    this.databaseProvider = databaseProvider;
    this.uploadHelperProvider = uploadHelperProvider;
    this.mediaManagerProvider = mediaManagerProvider;
  }

  @Override
  public DirectShareViewModel get() {
    // Seven get calls run left to right on every invocation. If one throws, the later providers
    // are skipped and no view model is returned, so a failing database or uploader provider blocks
    // the whole build.
    return newInstance(savedStateHandleProvider.get(), collectionRepositoryProvider.get(), loginManagerProvider.get(), uploaderProvider.get(), databaseProvider.get(), uploadHelperProvider.get(), mediaManagerProvider.get());
  }

  public static DirectShareViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PagingCollectionRepository> collectionRepositoryProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Uploader> uploaderProvider,
      Provider<Database> databaseProvider, Provider<UploadHelper> uploadHelperProvider,
      Provider<MediaManager> mediaManagerProvider) {
    return new DirectShareViewModel_Factory(savedStateHandleProvider, collectionRepositoryProvider, loginManagerProvider, uploaderProvider, databaseProvider, uploadHelperProvider, mediaManagerProvider);
  }

  public static DirectShareViewModel newInstance(SavedStateHandle savedStateHandle,
      PagingCollectionRepository collectionRepository, LoginManager loginManager,
      Uploader uploader, Database database, UploadHelper uploadHelper, MediaManager mediaManager) {
    // Every parameter has a distinct type, so the compiler rejects any argument placed in the
    // wrong position.
    return new DirectShareViewModel(savedStateHandle, collectionRepository, loginManager, uploader, database, uploadHelper, mediaManager);
  }
}
