/*
 * Creates VideoMediaViewModel instances from one injected MediaSource.Factory. get resolves the
 * provider and passes the result to newInstance, and create is a static form of the constructor.
 */
package com.norrorio.android.ui.inbox.details.video;

import com.google.android.exoplayer2.source.MediaSource;

import javax.inject.Provider;

public final class VideoMediaViewModel_Factory implements Provider<VideoMediaViewModel> {
  private final Provider<MediaSource.Factory> mediaSourceFactoryProvider;

  public VideoMediaViewModel_Factory(Provider<MediaSource.Factory> mediaSourceFactoryProvider) {
    this.mediaSourceFactoryProvider = mediaSourceFactoryProvider;
  }

  @Override
  public VideoMediaViewModel get() {
    // Each call resolves the provider again and builds a new view model; whether the media source
    // factory is shared depends on the provider.
    return newInstance(mediaSourceFactoryProvider.get());
  }

  public static VideoMediaViewModel_Factory create(
      Provider<MediaSource.Factory> mediaSourceFactoryProvider) {
    return new VideoMediaViewModel_Factory(mediaSourceFactoryProvider);
  }

  /**
   * This takes a ready MediaSource.Factory and performs no provider lookup.
   */
  public static VideoMediaViewModel newInstance(MediaSource.Factory mediaSourceFactory) {
    return new VideoMediaViewModel(mediaSourceFactory);
  }
}
