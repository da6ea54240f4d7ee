/*
 * Builds EventParticipantsViewModel instances from three providers: shared container, paging
 * repository and saved state. get pulls one value from each provider on every call and passes them
 * to newInstance, which runs the view model constructor. create is a static equivalent of the
 * public constructor.
 */
package com.norrorio.android.ui.inbox.participant;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;

import javax.inject.Provider;

public final class EventParticipantsViewModel_Factory implements Provider<EventParticipantsViewModel> {
  private final Provider<SharedContainer> sharedProvider;

  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EventParticipantsViewModel_Factory(Provider<SharedContainer> sharedProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.sharedProvider = sharedProvider;
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EventParticipantsViewModel get() {
    // Each call queries all three providers anew, left to right, so two view models share a
    // dependency only if its provider returns the same object.
    return newInstance(sharedProvider.get(), pagingCollectionRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EventParticipantsViewModel_Factory create(
      Provider<SharedContainer> sharedProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EventParticipantsViewModel_Factory(sharedProvider, pagingCollectionRepositoryProvider, savedStateHandleProvider);
  }

  public static EventParticipantsViewModel newInstance(SharedContainer shared,
      PagingCollectionRepository pagingCollectionRepository, SavedStateHandle savedStateHandle) {
    // Arguments go straight to the constructor in the same order, with no null checks of their
    // own.
    return new EventParticipantsViewModel(shared, pagingCollectionRepository, savedStateHandle);
  }
}
