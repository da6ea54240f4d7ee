/*
 * Builds AddParticipantViewModel instances from six providers: application context, contact
 * provider, paging collection repository, saved state handle, login manager and public profile
 * repository. The constructor and create only store the providers. Each get call reads one value
 * from every provider, in the order of the view model's constructor parameters, and passes them to
 * newInstance, which returns the new view model. newInstance can also be used directly with values
 * already at hand.
 */
package com.norrorio.android.ui.directshare;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.norrorio.android.providers.ContactProvider;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AddParticipantViewModel_Factory implements Provider<AddParticipantViewModel> {
  private final Provider<Context> applicationContextProvider;

  // Although named contactProvider, this holds a Provider of ContactProvider, so
  // contactProvider.get() returns the ContactProvider itself.
  private final Provider<ContactProvider> contactProvider;

  private final Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider;

  // The SavedStateHandle is fetched through a provider on each get call, so every view model built
  // here gets whatever handle that provider returns at that time.
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  public AddParticipantViewModel_Factory(Provider<Context> applicationContextProvider,
      Provider<ContactProvider> contactProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<SavedStateHandle> savedStateProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.contactProvider = contactProvider;
    this.pagingCollectionRepositoryProvider = pagingCollectionRepositoryProvider;
    this.savedStateProvider = savedStateProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
  }

  @Override
  public AddParticipantViewModel get() {
    // The six providers are queried left to right; an exception from one leaves the rest
    // unqueried, and no view model is built.
    return newInstance(applicationContextProvider.get(), contactProvider.get(), pagingCollectionRepositoryProvider.get(), savedStateProvider.get(), loginManagerProvider.get(), publicProfileRepositoryProvider.get());
  }

  public static AddParticipantViewModel_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<ContactProvider> contactProvider,
      Provider<PagingCollectionRepository> pagingCollectionRepositoryProvider,
      Provider<SavedStateHandle> savedStateProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<PublicProfileRepository> publicProfileRepositoryProvider) {
    return new AddParticipantViewModel_Factory(applicationContextProvider, contactProvider, pagingCollectionRepositoryProvider, savedStateProvider, loginManagerProvider, publicProfileRepositoryProvider);
  }

  public static AddParticipantViewModel newInstance(Context applicationContext,
      ContactProvider contactProvider, PagingCollectionRepository pagingCollectionRepository,
      SavedStateHandle savedState, LoginManager loginManager,
      PublicProfileRepository publicProfileRepository) {
    return new AddParticipantViewModel(applicationContext, contactProvider, pagingCollectionRepository, savedState, loginManager, publicProfileRepository);
  }
}
