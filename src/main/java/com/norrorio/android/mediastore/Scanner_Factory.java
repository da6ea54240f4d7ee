/*
 * Builds Scanner objects from five dependencies: a Database, a ContentProvider, a SharedContainer,
 * an Uploader and a MediaManager. Construction only stores the providers. get() resolves all five
 * in declaration order and hands them to newInstance, which calls the Scanner constructor. If the
 * MediaManager is supplied by MediaManager_Factory, one get() here also pulls in a Context, a
 * database Manager and a CoroutineContext.
 */
package com.norrorio.android.mediastore;

import com.norrorio.android.db.Database;
import com.norrorio.android.providers.ContentProvider;
import com.norrorio.android.upload.Uploader;
import com.norrorio.shared.SharedContainer;

import javax.inject.Provider;

public final class Scanner_Factory implements Provider<Scanner> {
  private final Provider<Database> databaseProvider;

  private final Provider<ContentProvider> contentProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<Uploader> uploaderProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  public Scanner_Factory(Provider<Database> databaseProvider,
      Provider<ContentProvider> contentProvider, Provider<SharedContainer> sharedProvider,
      Provider<Uploader> uploaderProvider, Provider<MediaManager> mediaManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.contentProvider = contentProvider;
    this.sharedProvider = sharedProvider;
    this.uploaderProvider = uploaderProvider;
    this.mediaManagerProvider = mediaManagerProvider;
  }

  @Override
  public Scanner get() {
    // Each call resolves the providers anew and returns a new Scanner.
    return newInstance(databaseProvider.get(), contentProvider.get(), sharedProvider.get(), uploaderProvider.get(), mediaManagerProvider.get());
  }

  public static Scanner_Factory create(Provider<Database> databaseProvider,
      Provider<ContentProvider> contentProvider, Provider<SharedContainer> sharedProvider,
      Provider<Uploader> uploaderProvider, Provider<MediaManager> mediaManagerProvider) {
    return new Scanner_Factory(databaseProvider, contentProvider, sharedProvider, uploaderProvider, mediaManagerProvider);
  }

  /**
   * Takes values that are already resolved; the ContentProvider goes second, matching the order of
   * the Scanner constructor's parameters.
   */
  public static Scanner newInstance(Database database, ContentProvider contentProvider,
      SharedContainer shared, Uploader uploader, MediaManager mediaManager) {
    return new Scanner(database, contentProvider, shared, uploader, mediaManager);
  }
}
