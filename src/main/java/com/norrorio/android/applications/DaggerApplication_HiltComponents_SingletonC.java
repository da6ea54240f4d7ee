/*
 * Builds and holds the application's object graph as a chain of components: the Builder collects
 * modules and creates the singleton component, which hands out builders for activity-retained,
 * service, activity, fragment, view and view-model components, each keeping references to its
 * parents. Every binding is produced by a SwitchingProvider whose integer id selects a constructor
 * or module call in a switch, and those cases fetch their own dependencies through other providers
 * at the moment get() runs. Singleton bindings are cached with DoubleCheck (SingleCheck for
 * MediaManager), while helpers such as contentProviderReal(), shared() and every view model are
 * built anew on each request. View models are reached by matching the key set from ActivityCImpl
 * against the name-to-provider map built in ViewModelCImpl.
 */
package com.norrorio.android.applications;

import android.app.Activity;
import android.app.Service;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.norrorio.android.FCMTokenHandler;
import com.norrorio.android.UserManager;
import com.norrorio.android.UserManagerReal;
import com.norrorio.android.api.UrlCreator;
import com.norrorio.android.api.UrlCreatorProduction;
import com.norrorio.android.common.ReportManager;
import com.norrorio.android.config.ConfigProvider;
import com.norrorio.android.config.FirebaseConfigProvider;
import com.norrorio.android.db.Database;
import com.norrorio.android.db.DatabaseReal;
import com.norrorio.android.db.DbModule;
import com.norrorio.android.db.DbModule_CoroutineContextFactory;
import com.norrorio.android.db.DbModule_ExecutorServiceFactory;
import com.norrorio.android.db.DbModule_ProvideManagerFactory;
import com.norrorio.android.db.Manager;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.di.module.AppModule;
import com.norrorio.android.di.module.AppModule_ProvideCacheDirFactory;
import com.norrorio.android.di.module.AppModule_ProvideConnectivityManagerFactory;
import com.norrorio.android.di.module.AppModule_ProvideContactManagerFactory;
import com.norrorio.android.di.module.AppModule_ProvideLocalFactory;
import com.norrorio.android.di.module.AppModule_ProvideMainExecutorFactory;
import com.norrorio.android.di.module.DataStoreModule;
import com.norrorio.android.di.module.DataStoreModule_ProvidePreferencesFactory;
import com.norrorio.android.di.module.ExoPlayerModule;
import com.norrorio.android.di.module.ExoPlayerModule_ProvideCacheDataSyncFactoryFactory;
import com.norrorio.android.di.module.ExoPlayerModule_ProvideCacheFactory;
import com.norrorio.android.di.module.ExoPlayerModule_ProvideCachedDataSourceFactoryFactory;
import com.norrorio.android.di.module.ExoPlayerModule_ProvideCachedMediaSourceFactory;
import com.norrorio.android.di.module.ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory;
import com.norrorio.android.di.module.InboxViewModule;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.logging.CrashlyticSwitch;
import com.norrorio.android.mediastore.DownloadManager;
import com.norrorio.android.mediastore.MediaDownloadService;
import com.norrorio.android.mediastore.MediaDownloadServiceReal;
import com.norrorio.android.mediastore.MediaManager;
import com.norrorio.android.mediastore.Scanner;
import com.norrorio.android.mediastore.ScannerManager;
import com.norrorio.android.models.NavigationModel;
import com.norrorio.android.network.AuthenticationInterceptor;
import com.norrorio.android.network.NetworkModule;
import com.norrorio.android.network.NetworkModule_ProvideAuthenticatingOkHttpClientFactory;
import com.norrorio.android.network.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.norrorio.android.network.UserAgentInterceptor;
import com.norrorio.android.providers.ContactProvider;
import com.norrorio.android.providers.ContentProvider;
import com.norrorio.android.providers.ContentProviderReal;
import com.norrorio.android.services.FCMService;
import com.norrorio.android.services.FCMService_MembersInjector;
import com.norrorio.android.services.PushNotificationFilter;
import com.norrorio.android.shared.SharedProvider;
import com.norrorio.android.shared.SharedProvider_ProvidesAndroidSharedFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesLoginManagerFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesPagingCollectionRepositoryFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesPhotosServiceFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesPublicProfileRepositoryFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesSharedConfigurationFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesSharedFactory;
import com.norrorio.android.shared.SharedProvider_ProvidesUploadHelperFactory;
import com.norrorio.android.start.StartActivity;
import com.norrorio.android.start.StartActivity_MembersInjector;
import com.norrorio.android.start.delayeddeeplink.DelayedDeepLinkViewModel;
import com.norrorio.android.start.delayeddeeplink.DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.start.login.CompleteLoginViewModel;
import com.norrorio.android.start.login.CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.start.login.LoginStateHandler;
import com.norrorio.android.start.login.LoginStateManager;
import com.norrorio.android.start.login.LoginViewModel;
import com.norrorio.android.start.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.start.startverification.StartVerificationViewModel;
import com.norrorio.android.start.startverification.StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.start.sync.SyncViewModel;
import com.norrorio.android.start.sync.SyncViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.sync.SyncDownloader;
import com.norrorio.android.sync.SyncLifecycleObserver;
import com.norrorio.android.sync.SyncManager;
import com.norrorio.android.sync.SyncModule;
import com.norrorio.android.sync.SyncServiceReal;
import com.norrorio.android.sync.SyncWebSocket;
import com.norrorio.android.sync.SyncWorkerManager;
import com.norrorio.android.sync.Syncer;
import com.norrorio.android.ui.MainDrawerActivity;
import com.norrorio.android.ui.MainDrawerActivity_MembersInjector;
import com.norrorio.android.ui.MainDrawerViewModel;
import com.norrorio.android.ui.MainDrawerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.MainViewModel;
import com.norrorio.android.ui.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.directshare.AddParticipantViewModel;
import com.norrorio.android.ui.directshare.AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.directshare.DirectShareViewModel;
import com.norrorio.android.ui.directshare.DirectShareViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.directshare.createEvent.CreateEventViewModel;
import com.norrorio.android.ui.directshare.createEvent.CreateEventViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract;
import com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel;
import com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.fullscreen.FullScreenViewModel;
import com.norrorio.android.ui.fullscreen.FullScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inAppUpdate.InAppUpdateHandler;
import com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel;
import com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.CollectionFeedViewModel;
import com.norrorio.android.ui.inbox.CollectionFeedViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel;
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.details.video.VideoMediaViewModel;
import com.norrorio.android.ui.inbox.details.video.VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.event.EventViewModel;
import com.norrorio.android.ui.inbox.event.EventViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel;
import com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.newEvent.NewEventViewModel;
import com.norrorio.android.ui.inbox.newEvent.NewEventViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel;
import com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.photos.PhotosViewModel;
import com.norrorio.android.ui.photos.PhotosViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.profile.ProfileViewModel;
import com.norrorio.android.ui.profile.ProfileViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.profile.detail.AvatarViewModel;
import com.norrorio.android.ui.profile.detail.AvatarViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel;
import com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.settings.SettingsViewModel;
import com.norrorio.android.ui.settings.SettingsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel;
import com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.ui.verification.pages.verificationcode.VerificationCodeViewModel;
import com.norrorio.android.ui.verification.pages.verificationcode.VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.norrorio.android.upload.Uploader;
import com.norrorio.android.util.network.NetworkMonitor;
import com.norrorio.shared.AndroidSharedContainer;
import com.norrorio.shared.SharedConfiguration;
import com.norrorio.shared.SharedContainer;
import com.norrorio.shared.collection.PagingCollectionRepository;
import com.norrorio.shared.login.LoginManager;
import com.norrorio.shared.photos.MyPhotosService;
import com.norrorio.shared.publicprofile.PublicProfileRepository;
import com.norrorio.shared.upload.UploadHelper;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import okhttp3.OkHttpClient;

public final class DaggerApplication_HiltComponents_SingletonC {
  /**
   * Private so the component can only be reached through builder(); the outer class has no state
   * and serves only as a holder for the static builder() and the nested types.
   */
  private DaggerApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder, and each build() on it creates a separate graph with its own
   * cached instances, so two builds give two Manager, two DatabaseReal and so on.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances; fields stay null until a setter or build() fills them.
   */
  public static final class Builder {
    /**
     * Stored because provider 7 and the helpers for the context-derived values (contact provider,
     * connectivity manager, both named strings) call factories that take this module instance.
     */
    private AppModule appModule;

    private ApplicationContextModule applicationContextModule;

    private DataStoreModule dataStoreModule;

    private ExoPlayerModule exoPlayerModule;

    private Builder() {
    }

    /**
     * Rejects null and then drops the module: every DbModule binding in this component goes
     * through static factory calls that take no module instance, so a module passed here has no
     * effect.
     */
    @Deprecated
    public Builder dbModule(DbModule dbModule) {
      Preconditions.checkNotNull(dbModule);
      return this;
    }

    /**
     * Replaces the default AppModule that build() would otherwise create; checkNotNull throws on
     * null, so a null cannot be used to fall back to the default.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The one module with no default: build() fails if this setter was never called, because its
     * context feeds nearly every binding.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Null-checked and discarded; the OkHttp client binding is built through static NetworkModule
     * factory calls that take no module instance.
     */
    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Null-checked and discarded; nothing in this component reads a SyncModule instance.
     */
    @Deprecated
    public Builder syncModule(SyncModule syncModule) {
      Preconditions.checkNotNull(syncModule);
      return this;
    }

    /**
     * Null-checked and discarded; no binding in this component takes an InboxViewModule instance.
     */
    @Deprecated
    public Builder inboxViewModule(InboxViewModule inboxViewModule) {
      Preconditions.checkNotNull(inboxViewModule);
      return this;
    }

    /**
     * Kept and passed to the preferences factory in case 5; if never set, build() creates a
     * default one.
     */
    public Builder dataStoreModule(DataStoreModule dataStoreModule) {
      this.dataStoreModule = Preconditions.checkNotNull(dataStoreModule);
      return this;
    }

    /**
     * Null-checked and discarded; all SharedProvider bindings are reached through static factory
     * methods that take the container or the context instead of the module.
     */
    @Deprecated
    public Builder sharedProvider(SharedProvider sharedProvider) {
      Preconditions.checkNotNull(sharedProvider);
      return this;
    }

    /**
     * Kept for the media cache chain (cases 26 to 29 and dataSinkFactory()); build() supplies a
     * default when this is not called.
     */
    public Builder exoPlayerModule(ExoPlayerModule exoPlayerModule) {
      this.exoPlayerModule = Preconditions.checkNotNull(exoPlayerModule);
      return this;
    }

    /**
     * Null-checked and discarded; getDisableFragmentGetContextFix() returns an empty set no matter
     * what is passed here.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule fragmentGetContextFixModule) {
      Preconditions.checkNotNull(fragmentGetContextFixModule);
      return this;
    }

    /**
     * Fills defaults for the three optional modules, then requires the context module: for
     * example, builder().build() with no applicationContextModule call throws
     * IllegalStateException from checkBuilderRequirement, while
     * builder().applicationContextModule(m).build() succeeds with fresh AppModule, DataStoreModule
     * and ExoPlayerModule instances.
     */
    public Application_HiltComponents.SingletonC build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (dataStoreModule == null) {
        this.dataStoreModule = new DataStoreModule();
      }
      if (exoPlayerModule == null) {
        this.exoPlayerModule = new ExoPlayerModule();
      }
      return new SingletonCImpl(appModule, applicationContextModule, dataStoreModule, exoPlayerModule);
    }
  }

  /**
   * Root component. It owns every singleton provider, exposes the application-wide accessors,
   * injects the Application object, and creates the builders for the retained and service
   * components, which keep a reference back to it to reach these providers.
   */
  private static final class SingletonCImpl extends Application_HiltComponents.SingletonC {
    /**
     * Read by almost every case that needs the application context, through the static
     * provideContext call.
     */
    private final ApplicationContextModule applicationContextModule;

    private final DataStoreModule dataStoreModule;

    private final AppModule appModule;

    private final ExoPlayerModule exoPlayerModule;

    /**
     * Self-reference handed to each SwitchingProvider and child builder so they can read this
     * component's provider fields and helper methods.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Each provider field below is assigned exactly once in initialize(), which the constructor
     * calls, so every field is set before build() returns the component; a get() on a field before
     * that point would throw NullPointerException.
     */
    private Provider<Manager> provideManagerProvider;

    private Provider<ListeningExecutorService> executorServiceProvider;

    private Provider<CoroutineContext> coroutineContextProvider;

    private Provider<Analytics> firebaseProvider;

    private Provider<DataStore> providePreferencesProvider;

    private Provider<DataStoreManager> dataStoreManagerProvider;

    private Provider<DatabaseReal> databaseRealProvider;

    private Provider<ListeningScheduledExecutorService> provideMainExecutorProvider;

    private Provider<UserManagerReal> userManagerRealProvider;

    private Provider<NavigationModel> navigationModelProvider;

    private Provider<MediaManager> mediaManagerProvider;

    private Provider<OkHttpClient> provideAuthenticatingOkHttpClientProvider;

    private Provider<ConfigProvider> firebaseConfigProvider;

    private Provider<SyncDownloader> syncDownloaderProvider;

    private Provider<SyncWebSocket> syncWebSocketProvider;

    private Provider<Syncer> syncerProvider;

    private Provider<SyncManager> syncManagerProvider;

    private Provider<AndroidSharedContainer> providesAndroidSharedProvider;

    private Provider<Uploader> uploaderProvider;

    private Provider<Scanner> scannerProvider;

    private Provider<SyncLifecycleObserver> syncLifecycleObserverProvider;

    private Provider<LoginStateManager> loginStateManagerProvider;

    private Provider<LoginStateHandler> loginStateHandlerProvider;

    private Provider<PushNotificationFilter> pushNotificationFilterProvider;

    private Provider<ReportManager> reportManagerProvider;

    private Provider<ScannerManager> scannerManagerProvider;

    private Provider<Cache> provideCacheProvider;

    private Provider<DataSource.Factory> provideNoCacheDataSourceFactoryProvider;

    private Provider<DataSource.Factory> provideCachedDataSourceFactoryProvider;

    private Provider<MediaSource.Factory> provideCachedMediaSourceProvider;

    /**
     * Modules are stored before initialize() so that module-reading switch cases find them; the
     * cases only run later, when a get() is first made.
     */
    private SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        DataStoreModule dataStoreModuleParam, ExoPlayerModule exoPlayerModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.dataStoreModule = dataStoreModuleParam;
      this.appModule = appModuleParam;
      this.exoPlayerModule = exoPlayerModuleParam;
      initialize(appModuleParam, applicationContextModuleParam, dataStoreModuleParam, exoPlayerModuleParam);

    }

    /**
     * Wraps each SwitchingProvider so its first get() runs the matching switch case and later
     * calls return the cached object; DoubleCheck locks while building, so concurrent first
     * callers still receive one instance. The assignment order does not follow the ids (2 before
     * 1, 5 before 4, 19 before 18) and does not need to, because nothing calls get() here; all
     * that matters is that every field is set before any case runs, since cases read sibling
     * fields directly.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final DataStoreModule dataStoreModuleParam, final ExoPlayerModule exoPlayerModuleParam) {
      this.provideManagerProvider = DoubleCheck.provider(new SwitchingProvider<Manager>(singletonCImpl, 0));
      this.executorServiceProvider = DoubleCheck.provider(new SwitchingProvider<ListeningExecutorService>(singletonCImpl, 2));
      this.coroutineContextProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineContext>(singletonCImpl, 1));
      this.firebaseProvider = DoubleCheck.provider(new SwitchingProvider<Analytics>(singletonCImpl, 3));
      this.providePreferencesProvider = DoubleCheck.provider(new SwitchingProvider<DataStore>(singletonCImpl, 5));
      this.dataStoreManagerProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreManager>(singletonCImpl, 4));
      this.databaseRealProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseReal>(singletonCImpl, 6));
      this.provideMainExecutorProvider = DoubleCheck.provider(new SwitchingProvider<ListeningScheduledExecutorService>(singletonCImpl, 7));
      this.userManagerRealProvider = DoubleCheck.provider(new SwitchingProvider<UserManagerReal>(singletonCImpl, 8));
      this.navigationModelProvider = DoubleCheck.provider(new SwitchingProvider<NavigationModel>(singletonCImpl, 9));
      // SingleCheck caches the first result without locking, so two threads making the first get()
      // at once may each build a MediaManager; later callers then see one of them. Every other
      // singleton here uses DoubleCheck.
      this.mediaManagerProvider = SingleCheck.provider(new SwitchingProvider<MediaManager>(singletonCImpl, 10));
      // The sync chain is lazy: a get() on syncManagerProvider (11) builds Syncer (12), which
      // builds SyncDownloader (13) and SyncWebSocket (16), and those in turn pull the OkHttp
      // client (14) and the config provider (15).
      this.provideAuthenticatingOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 14));
      this.firebaseConfigProvider = DoubleCheck.provider(new SwitchingProvider<ConfigProvider>(singletonCImpl, 15));
      this.syncDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<SyncDownloader>(singletonCImpl, 13));
      this.syncWebSocketProvider = DoubleCheck.provider(new SwitchingProvider<SyncWebSocket>(singletonCImpl, 16));
      this.syncerProvider = DoubleCheck.provider(new SwitchingProvider<Syncer>(singletonCImpl, 12));
      this.syncManagerProvider = DoubleCheck.provider(new SwitchingProvider<SyncManager>(singletonCImpl, 11));
      this.providesAndroidSharedProvider = DoubleCheck.provider(new SwitchingProvider<AndroidSharedContainer>(singletonCImpl, 17));
      this.uploaderProvider = DoubleCheck.provider(new SwitchingProvider<Uploader>(singletonCImpl, 19));
      this.scannerProvider = DoubleCheck.provider(new SwitchingProvider<Scanner>(singletonCImpl, 18));
      this.syncLifecycleObserverProvider = DoubleCheck.provider(new SwitchingProvider<SyncLifecycleObserver>(singletonCImpl, 20));
      this.loginStateManagerProvider = DoubleCheck.provider(new SwitchingProvider<LoginStateManager>(singletonCImpl, 22));
      this.loginStateHandlerProvider = DoubleCheck.provider(new SwitchingProvider<LoginStateHandler>(singletonCImpl, 21));
      this.pushNotificationFilterProvider = DoubleCheck.provider(new SwitchingProvider<PushNotificationFilter>(singletonCImpl, 23));
      this.reportManagerProvider = DoubleCheck.provider(new SwitchingProvider<ReportManager>(singletonCImpl, 24));
      this.scannerManagerProvider = DoubleCheck.provider(new SwitchingProvider<ScannerManager>(singletonCImpl, 25));
      // Media-source chain: case 26 needs the cached data-source factory (27), which needs the
      // cache (28), the non-caching factory (29) and a sink factory built from that same cache.
      this.provideCacheProvider = DoubleCheck.provider(new SwitchingProvider<Cache>(singletonCImpl, 28));
      this.provideNoCacheDataSourceFactoryProvider = DoubleCheck.provider(new SwitchingProvider<DataSource.Factory>(singletonCImpl, 29));
      this.provideCachedDataSourceFactoryProvider = DoubleCheck.provider(new SwitchingProvider<DataSource.Factory>(singletonCImpl, 27));
      this.provideCachedMediaSourceProvider = DoubleCheck.provider(new SwitchingProvider<MediaSource.Factory>(singletonCImpl, 26));
    }

    /**
     * The first call runs case 0, which itself forces the coroutine context (case 1, which forces
     * the executor, case 2), the analytics object (case 3, which needs shared() and thus the
     * container, case 17) and the DataStore manager (case 4, which forces the preferences, case
     * 5).
     */
    @Override
    public Manager manager() {
      return provideManagerProvider.get();
    }

    /**
     * The cast widens the cached DatabaseReal to Database; the view-model cases use the same cast,
     * so all of them share one database object.
     */
    @Override
    public Database database() {
      return (Database) databaseRealProvider.get();
    }

    @Override
    public DataStoreManager dataStoreManager() {
      // The cached DataStoreManager from case 4; the first access also builds the DataStore from
      // case 5.
      return dataStoreManagerProvider.get();
    }

    @Override
    public ListeningExecutorService dbExecutorService() {
      // Returns the executor that case 1 wraps into the database coroutine context, so work on
      // either ends up on this one executor.
      return executorServiceProvider.get();
    }

    @Override
    public CoroutineContext dbCoroutineContext() {
      return coroutineContextProvider.get();
    }

    @Override
    public ListeningScheduledExecutorService mainExecutor() {
      return provideMainExecutorProvider.get();
    }

    @Override
    public Analytics analytics() {
      return firebaseProvider.get();
    }

    /**
     * Same single UserManagerReal that the authentication interceptor and FCMTokenHandler receive.
     */
    @Override
    public UserManager userManager() {
      return (UserManager) userManagerRealProvider.get();
    }

    @Override
    public NavigationModel navigationModel() {
      return navigationModelProvider.get();
    }

    /**
     * Goes through the SingleCheck wrapper, so see the note on its assignment about concurrent
     * first calls.
     */
    @Override
    public MediaManager mediaManager() {
      return mediaManagerProvider.get();
    }

    /**
     * Not cached: each call constructs a new ContentProviderReal, though all of its arguments are
     * the shared singletons.
     */
    @Override
    public ContentProvider contentProvider() {
      return contentProviderReal();
    }

    /**
     * Returns a new UrlCreatorProduction on every call; syncServiceReal() and case 16 also create
     * their own instead of calling this method.
     */
    @Override
    public UrlCreator urlCreator() {
      return new UrlCreatorProduction();
    }

    @Override
    public SyncManager syncManager() {
      return syncManagerProvider.get();
    }

    /**
     * Builds a new MediaDownloadServiceReal, with a new DownloadManager and photos service, each
     * time it is called.
     */
    @Override
    public MediaDownloadService mediaDownloadService() {
      return mediaDownloadServiceReal();
    }

    @Override
    public Scanner scanner() {
      return scannerProvider.get();
    }

    /**
     * Not cached at this level: each call passes the singleton AndroidSharedContainer to the
     * providesShared factory, and a great many cases call this method.
     */
    @Override
    public SharedContainer shared() {
      return SharedProvider_ProvidesSharedFactory.providesShared(providesAndroidSharedProvider.get());
    }

    @Override
    public ConfigProvider configProvider() {
      return firebaseConfigProvider.get();
    }

    @Override
    public Uploader uploader() {
      return uploaderProvider.get();
    }

    /**
     * Sets the Application's injected members; see injectApplication2 for the order in which they
     * are resolved.
     */
    @Override
    public void injectApplication(Application application) {
      injectApplication2(application);
    }

    /**
     * Empty set, so no binding asks to turn off the fragment context fix.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * A new builder per call, and each build() creates an ActivityRetainedCImpl with its own
     * retained lifecycle while sharing this component's singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new builder per call; the service component it creates reads singletons from this
     * component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Unscoped helper used by contentProvider() and by case 18; since Scanner is cached, the
     * Scanner path builds it only once per component.
     */
    private ContentProviderReal contentProviderReal() {
      return new ContentProviderReal(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), databaseRealProvider.get(), dataStoreManagerProvider.get(), provideManagerProvider.get());
    }

    /**
     * Only reached from case 14, so it is built when the OkHttp client is first requested, and
     * that first request also forces the UserManagerReal from case 8.
     */
    private AuthenticationInterceptor authenticationInterceptor() {
      return new AuthenticationInterceptor(userManagerRealProvider.get());
    }

    /**
     * A new SyncServiceReal per call; SyncDownloader and each SyncViewModel get their own, but all
     * share the cached OkHttp client.
     */
    private SyncServiceReal syncServiceReal() {
      return new SyncServiceReal(new UrlCreatorProduction(), provideAuthenticatingOkHttpClientProvider.get());
    }

    /**
     * Built on each call from AppModule and the application context; used by SyncDownloader and
     * AddParticipantViewModel.
     */
    private ContactProvider contactProvider() {
      return AppModule_ProvideContactManagerFactory.provideContactManager(appModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Only called from case 17, so because the container is cached this runs at most once per
     * component.
     */
    private SharedConfiguration sharedConfiguration() {
      return SharedProvider_ProvidesSharedConfigurationFactory.providesSharedConfiguration(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Derives the photos service from the cached container; each call goes through the factory
     * again.
     */
    private MyPhotosService myPhotosService() {
      return SharedProvider_ProvidesPhotosServiceFactory.providesPhotosService(providesAndroidSharedProvider.get());
    }

    private MediaDownloadServiceReal mediaDownloadServiceReal() {
      return new MediaDownloadServiceReal(provideManagerProvider.get(), new DownloadManager(), myPhotosService(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Unscoped; called only through networkMonitor(), whose sole user is case 19, so it runs once
     * when the Uploader is first built.
     */
    private ConnectivityManager connectivityManager() {
      return AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(appModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private NetworkMonitor networkMonitor() {
      return new NetworkMonitor(connectivityManager());
    }

    /**
     * A new CrashlyticSwitch per call, so the Application and each SettingsViewModel hold distinct
     * switches over the same DataStoreManager.
     */
    private CrashlyticSwitch crashlyticSwitch() {
      return new CrashlyticSwitch(dataStoreManagerProvider.get());
    }

    /**
     * This and the next three helpers each derive one service from the cached
     * AndroidSharedContainer through a static factory, with no caching of their own.
     */
    private LoginManager loginManager() {
      return SharedProvider_ProvidesLoginManagerFactory.providesLoginManager(providesAndroidSharedProvider.get());
    }

    private PagingCollectionRepository pagingCollectionRepository() {
      return SharedProvider_ProvidesPagingCollectionRepositoryFactory.providesPagingCollectionRepository(providesAndroidSharedProvider.get());
    }

    private PublicProfileRepository publicProfileRepository() {
      return SharedProvider_ProvidesPublicProfileRepositoryFactory.providesPublicProfileRepository(providesAndroidSharedProvider.get());
    }

    private UploadHelper uploadHelper() {
      return SharedProvider_ProvidesUploadHelperFactory.providesUploadHelper(providesAndroidSharedProvider.get());
    }

    /**
     * Both this and namedString2 return String and differ only by the AppModule factory they call
     * (cache dir here, local there); the LoginViewModel case passes them positionally, so swapping
     * the calls would still compile but hand it the wrong values.
     */
    private String namedString() {
      return AppModule_ProvideCacheDirFactory.provideCacheDir(appModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private String namedString2() {
      return AppModule_ProvideLocalFactory.provideLocal(appModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Built fresh each call over the cached Cache; its only caller is case 27, which runs once, so
     * in practice one sink factory is made.
     */
    private DataSink.Factory dataSinkFactory() {
      return ExoPlayerModule_ProvideCacheDataSyncFactoryFactory.provideCacheDataSyncFactory(exoPlayerModule, provideCacheProvider.get());
    }

    /**
     * Resolves the Application's members in this order, and each get() may build a whole chain on
     * first use: the user-manager injection runs case 8, which calls shared() and so builds the
     * container (case 17); the database manager then runs case 0 and its dependencies. The sync
     * lifecycle observer forces the full sync chain (20 → 11 → 12 → 13, 16), and the OkHttp client
     * is already cached by then because SyncDownloader needed it.
     */
    private Application injectApplication2(Application instance) {
      Application_MembersInjector.injectUserManager(instance, userManagerRealProvider.get());
      Application_MembersInjector.injectDatabaseManager(instance, provideManagerProvider.get());
      Application_MembersInjector.injectDataStoreManager(instance, dataStoreManagerProvider.get());
      Application_MembersInjector.injectAnalytics(instance, firebaseProvider.get());
      Application_MembersInjector.injectDbContext(instance, coroutineContextProvider.get());
      Application_MembersInjector.injectShared(instance, shared());
      Application_MembersInjector.injectCrashlyticSwitch(instance, crashlyticSwitch());
      Application_MembersInjector.injectSyncLifecycleObserver(instance, syncLifecycleObserverProvider.get());
      Application_MembersInjector.injectOkHttpClient(instance, provideAuthenticatingOkHttpClientProvider.get());
      Application_MembersInjector.injectLoginStateHandler(instance, loginStateHandlerProvider.get());
      return instance;
    }

    /**
     * One class serves every binding of this component: the id chosen in initialize() decides
     * which switch case runs, and it keeps the component instead of values, so dependencies are
     * read when get() is called, not when the provider is created.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases call other providers and helpers on the component, so one get() can recursively
        // build many objects; for example case 11 needs case 12, which needs cases 6, 13 and 16
        // and the DataStore manager. Ids 0 to 29 are used, and any other id throws AssertionError
        // carrying the id.
        switch (id) {
          // Database manager: takes the context plus the cached coroutine context, analytics
          // object and DataStore manager, so building it first builds all three.
          case 0: return (T) DbModule_ProvideManagerFactory.provideManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.coroutineContextProvider.get(), singletonCImpl.firebaseProvider.get(), singletonCImpl.dataStoreManagerProvider.get());

          // The database coroutine context is derived from the executor in case 2, so the two are
          // always paired.
          case 1: return (T) DbModule_CoroutineContextFactory.coroutineContext(singletonCImpl.executorServiceProvider.get());

          // Static factory with no arguments; DoubleCheck makes sure only one executor is created.
          case 2: return (T) DbModule_ExecutorServiceFactory.executorService();

          // Analytics depends on shared(), so the first analytics request also builds the shared
          // container.
          case 3: return (T) new Analytics.Firebase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shared());

          // Wraps the DataStore from case 5; the provider for 5 is read here, so requesting the
          // manager alone is enough to build both.
          case 4: return (T) new DataStoreManager(singletonCImpl.providePreferencesProvider.get());

          case 5: return (T) DataStoreModule_ProvidePreferencesFactory.providePreferences(singletonCImpl.dataStoreModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The database uses the same Manager, DataStore manager and coroutine context as every
          // other consumer, since all three come from cached providers.
          case 6: return (T) new DatabaseReal(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideManagerProvider.get(), singletonCImpl.dataStoreManagerProvider.get(), singletonCImpl.coroutineContextProvider.get());

          case 7: return (T) AppModule_ProvideMainExecutorFactory.provideMainExecutor(singletonCImpl.appModule);

          case 8: return (T) new UserManagerReal(singletonCImpl.shared());

          case 9: return (T) new NavigationModel();

          // MediaManager needs the database manager and the coroutine context; this case runs
          // through the SingleCheck wrapper.
          case 10: return (T) new MediaManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideManagerProvider.get(), singletonCImpl.coroutineContextProvider.get());

          case 11: return (T) new SyncManager(singletonCImpl.syncerProvider.get());

          // Syncer combines the database, downloader, web socket, a shared() result and the
          // DataStore manager.
          case 12: return (T) new Syncer(singletonCImpl.databaseRealProvider.get(), singletonCImpl.syncDownloaderProvider.get(), singletonCImpl.syncWebSocketProvider.get(), singletonCImpl.shared(), singletonCImpl.dataStoreManagerProvider.get());

          // shared() is called twice here, once per argument; each call goes through the factory,
          // so the two arguments come from separate calls.
          case 13: return (T) new SyncDownloader(singletonCImpl.databaseRealProvider.get(), singletonCImpl.syncServiceReal(), singletonCImpl.shared(), singletonCImpl.shared(), singletonCImpl.contactProvider(), singletonCImpl.firebaseConfigProvider.get());

          // The client is assembled from a logging interceptor, a new user-agent interceptor and
          // an authentication interceptor, passed in that order; the last one needs
          // UserManagerReal, so the first client build also builds the user manager.
          case 14: return (T) NetworkModule_ProvideAuthenticatingOkHttpClientFactory.provideAuthenticatingOkHttpClient(NetworkModule_ProvideHttpLoggingInterceptorFactory.provideHttpLoggingInterceptor(), new UserAgentInterceptor(), singletonCImpl.authenticationInterceptor());

          case 15: return (T) new FirebaseConfigProvider();

          // Shares the cached OkHttp client with the SyncServiceReal objects, and builds its own
          // UrlCreatorProduction.
          case 16: return (T) new SyncWebSocket(singletonCImpl.provideAuthenticatingOkHttpClientProvider.get(), new UrlCreatorProduction(), singletonCImpl.shared());

          // The root that shared(), the login manager, repositories, photos service and upload
          // helper all derive from; cached, so the context and configuration are taken only once.
          case 17: return (T) SharedProvider_ProvidesAndroidSharedFactory.providesAndroidShared(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sharedConfiguration());

          // Scanner needs the Uploader (case 19) and MediaManager, and gets its own
          // ContentProviderReal from the unscoped helper.
          case 18: return (T) new Scanner(singletonCImpl.databaseRealProvider.get(), singletonCImpl.contentProviderReal(), singletonCImpl.shared(), singletonCImpl.uploaderProvider.get(), singletonCImpl.mediaManagerProvider.get());

          // The network monitor and connectivity manager are built just for this Uploader, which
          // shares MediaManager and the coroutine context with other consumers.
          case 19: return (T) new Uploader(singletonCImpl.networkMonitor(), singletonCImpl.mediaManagerProvider.get(), singletonCImpl.dataStoreManagerProvider.get(), singletonCImpl.coroutineContextProvider.get());

          // Creating the observer forces the whole sync chain through syncManagerProvider.
          case 20: return (T) new SyncLifecycleObserver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.syncManagerProvider.get());

          case 21: return (T) new LoginStateHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loginStateManagerProvider.get());

          // Takes a login manager built on demand from the shared container; LoginStateHandler in
          // case 21 reaches it only through this cached provider.
          case 22: return (T) new LoginStateManager(singletonCImpl.loginManager());

          case 23: return (T) new PushNotificationFilter();

          // ReportManager needs the database manager and the analytics object, so it pulls in
          // cases 0 and 3 if they are not yet built.
          case 24: return (T) new ReportManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shared(), singletonCImpl.provideManagerProvider.get(), singletonCImpl.firebaseProvider.get());

          case 25: return (T) new ScannerManager(singletonCImpl.scannerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Cached media-source factory, built from the cached data-source factory (case 27) and a
          // shared() result.
          case 26: return (T) ExoPlayerModule_ProvideCachedMediaSourceFactory.provideCachedMediaSource(singletonCImpl.exoPlayerModule, singletonCImpl.provideCachedDataSourceFactoryProvider.get(), singletonCImpl.shared());

          // Combines the cache, the non-caching factory and a sink factory; the sink factory and
          // this case both use the same Cache from case 28.
          case 27: return (T) ExoPlayerModule_ProvideCachedDataSourceFactoryFactory.provideCachedDataSourceFactory(singletonCImpl.exoPlayerModule, singletonCImpl.provideCacheProvider.get(), singletonCImpl.provideNoCacheDataSourceFactoryProvider.get(), singletonCImpl.dataSinkFactory());

          case 28: return (T) ExoPlayerModule_ProvideCacheFactory.provideCache(singletonCImpl.exoPlayerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: return (T) ExoPlayerModule_ProvideNoCacheDataSourceFactoryFactory.provideNoCacheDataSourceFactory(singletonCImpl.exoPlayerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Any id outside 0 to 29 indicates a provider set up with a case that does not exist.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Takes no inputs; each build() makes a new retained component tied to the same singleton
   * component.
   */
  private static final class ActivityRetainedCBuilder implements Application_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public Application_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Sits between the singleton component and each activity; it owns one cached
   * ActivityRetainedLifecycle and hands its own reference to activity builders so activities built
   * from it share that lifecycle.
   */
  private static final class ActivityRetainedCImpl extends Application_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Self-reference passed to child builders and to the SwitchingProvider.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches the lifecycle, so every caller of getActivityRetainedLifecycle on this
      // component sees one object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call gives a new builder; all activities built from this retained component share it
      // and the singleton component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the singleton provider, with only id 0 in use.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // The lifecycle factory takes no arguments; caching comes from the DoubleCheck wrapper.
          case 0:
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Only id 0 is assigned, so any other value throws AssertionError with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires an Activity before build(); the parent components are fixed by the constructor.
   */
  private static final class ActivityCBuilder implements Application_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // checkNotNull throws on null, so a null activity is rejected here rather than at build().
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public Application_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Activity-level component; it does not keep the Activity passed in, only the parent components,
   * and it injects the two activities with singleton members and builds the view-model factory.
   */
  private static final class ActivityCImpl extends Application_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

    }

    /**
     * Pairs the set of view-model keys with a new ViewModelCBuilder; that builder needs a
     * SavedStateHandle and lifecycle, so each view model request ends up in its own
     * ViewModelCImpl.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * The set determines which view models the factory handles through this graph; the entries
     * must line up with the keys in ViewModelCImpl's map, so adding a view model means adding a
     * key here, a map entry and a switch case there. ImmutableSet.of silently drops duplicate
     * keys.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(AddParticipantViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AvatarViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CollectionFeedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CompleteLoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CreateEventViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DelayedDeepLinkViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DirectShareViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EventDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EventParticipantsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EventSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EventViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FreeUpSpaceViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FullScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide(), InAppUpdateViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainDrawerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), NewEventViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PhotosViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ProfileDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ProfileViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StartVerificationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SyncViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VerificationUserDataViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VideoMediaViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call, tied to this activity's retained component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component on so fragments can reach its view-model factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Fills the StartActivity's members from cached singletons; the first access to the analytics
     * provider also builds the shared container.
     */
    private StartActivity injectStartActivity2(StartActivity instance) {
      StartActivity_MembersInjector.injectDataStoreManager(instance, singletonCImpl.dataStoreManagerProvider.get());
      StartActivity_MembersInjector.injectConfigProvider(instance, singletonCImpl.firebaseConfigProvider.get());
      StartActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseProvider.get());
      return instance;
    }

    /**
     * Same singletons as StartActivity plus the cached PushNotificationFilter, which FCMService
     * also receives.
     */
    private MainDrawerActivity injectMainDrawerActivity2(MainDrawerActivity instance) {
      MainDrawerActivity_MembersInjector.injectPushNotificationFilter(instance, singletonCImpl.pushNotificationFilterProvider.get());
      MainDrawerActivity_MembersInjector.injectDataStoreManager(instance, singletonCImpl.dataStoreManagerProvider.get());
      MainDrawerActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.firebaseProvider.get());
      MainDrawerActivity_MembersInjector.injectConfigProvider(instance, singletonCImpl.firebaseConfigProvider.get());
      return instance;
    }

    /**
     * Delegates to the helper, which returns the same instance it was given.
     */
    @Override
    public void injectStartActivity(StartActivity startActivity) {
      injectStartActivity2(startActivity);
    }

    @Override
    public void injectMainDrawerActivity(MainDrawerActivity mainDrawerActivity) {
      injectMainDrawerActivity2(mainDrawerActivity);
    }
  }

  /**
   * Requires a Fragment; parents are fixed when the activity component creates the builder.
   */
  private static final class FragmentCBuilder implements Application_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // checkNotNull throws on a null fragment.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public Application_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Fragment-level component: keeps only parent references and adds a builder for views inside the
   * fragment.
   */
  private static final class FragmentCImpl extends Application_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference passed to view-with-fragment builders.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the owning activity component, so fragment view models use the same key set
      // and the same retained component as the activity's.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // New builder per call carrying all four ancestor components.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Requires a View; the ancestors, including the fragment component, are set by the constructor.
   */
  private static final class ViewWithFragmentCBuilder implements Application_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // checkNotNull throws on a null view.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Application_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view(...) was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds only ancestor references; it exposes nothing of its own beyond what its supertype
   * declares.
   */
  private static final class ViewWithFragmentCImpl extends Application_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Like the fragment view builder but without a fragment component, for views attached directly
   * to an activity.
   */
  private static final class ViewCBuilder implements Application_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // checkNotNull throws on a null view.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Application_HiltComponents.ViewC build() {
      // Throws IllegalStateException if view(...) was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds the three ancestor references and exposes nothing more of its own.
   */
  private static final class ViewCImpl extends Application_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Both a SavedStateHandle and a ViewModelLifecycle must be supplied before build().
   */
  private static final class ViewModelCBuilder implements Application_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // checkNotNull throws on null, so a missing handle shows up here rather than later in a view
      // model.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public Application_HiltComponents.ViewModelC build() {
      // Each requirement throws IllegalStateException if its setter was not called; both are
      // checked before construction.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Per-request view-model component: it maps view-model keys to providers and builds each view
   * model from the singletons plus its own SavedStateHandle.
   */
  private static final class ViewModelCImpl extends Application_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Kept because many switch cases pass it to their view model; the lifecycle argument is not
     * stored.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AddParticipantViewModel> addParticipantViewModelProvider;

    private Provider<AvatarViewModel> avatarViewModelProvider;

    private Provider<CollectionFeedViewModel> collectionFeedViewModelProvider;

    private Provider<CompleteLoginViewModel> completeLoginViewModelProvider;

    private Provider<CreateEventViewModel> createEventViewModelProvider;

    private Provider<DelayedDeepLinkViewModel> delayedDeepLinkViewModelProvider;

    private Provider<DirectShareViewModel> directShareViewModelProvider;

    private Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

    private Provider<EventParticipantsViewModel> eventParticipantsViewModelProvider;

    private Provider<EventSettingViewModel> eventSettingViewModelProvider;

    private Provider<EventViewModel> eventViewModelProvider;

    private Provider<FreeUpSpaceViewModel> freeUpSpaceViewModelProvider;

    private Provider<FullScreenViewModel> fullScreenViewModelProvider;

    private Provider<InAppUpdateViewModel> inAppUpdateViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainDrawerViewModel> mainDrawerViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<NewEventViewModel> newEventViewModelProvider;

    private Provider<PhotosViewModel> photosViewModelProvider;

    private Provider<ProfileDetailsViewModel> profileDetailsViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<StartVerificationViewModel> startVerificationViewModelProvider;

    private Provider<SyncViewModel> syncViewModelProvider;

    private Provider<VerificationCodeViewModel> verificationCodeViewModelProvider;

    private Provider<VerificationUserDataViewModel> verificationUserDataViewModelProvider;

    private Provider<VideoMediaViewModel> videoMediaViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;

      // The providers must be set before getHiltViewModelMap() reads them, which this constructor
      // ensures.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Unlike the singleton providers, none of these is wrapped in DoubleCheck, so each get()
     * constructs a new view model. Ids 0 to 26 follow the alphabetical order of the view-model
     * class names, matching the switch cases and the map entries.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.addParticipantViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.avatarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.collectionFeedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.completeLoginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.createEventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.delayedDeepLinkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.directShareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.eventDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.eventParticipantsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.eventSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.eventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.freeUpSpaceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.fullScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.inAppUpdateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.mainDrawerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.newEventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.photosViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.profileDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.startVerificationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.syncViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.verificationCodeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.verificationUserDataViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.videoMediaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
    }

    /**
     * Built fresh for InAppUpdateViewModel from the context and the cached config provider.
     */
    private InAppUpdateHandler inAppUpdateHandler() {
      return new InAppUpdateHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.firebaseConfigProvider.get());
    }

    /**
     * A new handler per call, made the same way as the one ServiceCImpl gives to FCMService, both
     * over the cached UserManagerReal.
     */
    private FCMTokenHandler fCMTokenHandler() {
      return new FCMTokenHandler(singletonCImpl.shared(), singletonCImpl.userManagerRealProvider.get());
    }

    /**
     * A new SyncWorkerManager for each SyncViewModel, built only from the application context.
     */
    private SyncWorkerManager syncWorkerManager() {
      return new SyncWorkerManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * The raw Provider cast is needed because Provider<AddParticipantViewModel> is not a
     * Provider<ViewModel> in Java's generics. The expected size 27 only presizes the builder, and
     * build() throws IllegalArgumentException if two entries share a key, so each name must be
     * unique and must agree with the key set from ActivityCImpl.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(27).put("com.norrorio.android.ui.directshare.AddParticipantViewModel", ((Provider) addParticipantViewModelProvider)).put("com.norrorio.android.ui.profile.detail.AvatarViewModel", ((Provider) avatarViewModelProvider)).put("com.norrorio.android.ui.inbox.CollectionFeedViewModel", ((Provider) collectionFeedViewModelProvider)).put("com.norrorio.android.start.login.CompleteLoginViewModel", ((Provider) completeLoginViewModelProvider)).put("com.norrorio.android.ui.directshare.createEvent.CreateEventViewModel", ((Provider) createEventViewModelProvider)).put("com.norrorio.android.start.delayeddeeplink.DelayedDeepLinkViewModel", ((Provider) delayedDeepLinkViewModelProvider)).put("com.norrorio.android.ui.directshare.DirectShareViewModel", ((Provider) directShareViewModelProvider)).put("com.norrorio.android.ui.inbox.details.EventDetailsViewModel", ((Provider) eventDetailsViewModelProvider)).put("com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel", ((Provider) eventParticipantsViewModelProvider)).put("com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel", ((Provider) eventSettingViewModelProvider)).put("com.norrorio.android.ui.inbox.event.EventViewModel", ((Provider) eventViewModelProvider)).put("com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel", ((Provider) freeUpSpaceViewModelProvider)).put("com.norrorio.android.ui.fullscreen.FullScreenViewModel", ((Provider) fullScreenViewModelProvider)).put("com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel", ((Provider) inAppUpdateViewModelProvider)).put("com.norrorio.android.start.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.norrorio.android.ui.MainDrawerViewModel", ((Provider) mainDrawerViewModelProvider)).put("com.norrorio.android.ui.MainViewModel", ((Provider) mainViewModelProvider)).put("com.norrorio.android.ui.inbox.newEvent.NewEventViewModel", ((Provider) newEventViewModelProvider)).put("com.norrorio.android.ui.photos.PhotosViewModel", ((Provider) photosViewModelProvider)).put("com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel", ((Provider) profileDetailsViewModelProvider)).put("com.norrorio.android.ui.profile.ProfileViewModel", ((Provider) profileViewModelProvider)).put("com.norrorio.android.ui.settings.SettingsViewModel", ((Provider) settingsViewModelProvider)).put("com.norrorio.android.start.startverification.StartVerificationViewModel", ((Provider) startVerificationViewModelProvider)).put("com.norrorio.android.start.sync.SyncViewModel", ((Provider) syncViewModelProvider)).put("com.norrorio.android.ui.verification.pages.verificationcode.VerificationCodeViewModel", ((Provider) verificationCodeViewModelProvider)).put("com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel", ((Provider) verificationUserDataViewModelProvider)).put("com.norrorio.android.ui.inbox.details.video.VideoMediaViewModel", ((Provider) videoMediaViewModelProvider)).build();
    }

    /**
     * Holds all three component references so cases can read singletons, view-model-level helpers
     * and the saved-state handle at get() time.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds one view model from a mix of cached singletons, fresh helpers
        // (shared(), pagingCollectionRepository(), loginManager() and others) and this component's
        // SavedStateHandle; unknown ids fall to AssertionError.
        switch (id) {
          case 0: // com.norrorio.android.ui.directshare.AddParticipantViewModel 
          // Takes a new contact provider, collection repository, login manager and public-profile
          // repository from helpers, none of them cached.
          return (T) new AddParticipantViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.contactProvider(), singletonCImpl.pagingCollectionRepository(), viewModelCImpl.savedStateHandle, singletonCImpl.loginManager(), singletonCImpl.publicProfileRepository());

          case 1: // com.norrorio.android.ui.profile.detail.AvatarViewModel 
          return (T) new AvatarViewModel(singletonCImpl.publicProfileRepository(), viewModelCImpl.savedStateHandle);

          case 2: // com.norrorio.android.ui.inbox.CollectionFeedViewModel 
          return (T) new CollectionFeedViewModel(singletonCImpl.pagingCollectionRepository(), singletonCImpl.loginManager(), singletonCImpl.dataStoreManagerProvider.get(), viewModelCImpl.savedStateHandle);

          case 3: // com.norrorio.android.start.login.CompleteLoginViewModel 
          // Receives the cached ReportManager; the first login view model to run may therefore
          // build ReportManager and, through it, the database manager.
          return (T) new CompleteLoginViewModel(singletonCImpl.shared(), singletonCImpl.reportManagerProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.firebaseProvider.get());

          case 4: // com.norrorio.android.ui.directshare.createEvent.CreateEventViewModel 
          return (T) new CreateEventViewModel(singletonCImpl.pagingCollectionRepository(), singletonCImpl.loginManager());

          case 5: // com.norrorio.android.start.delayeddeeplink.DelayedDeepLinkViewModel 
          return (T) new DelayedDeepLinkViewModel(singletonCImpl.dataStoreManagerProvider.get());

          case 6: // com.norrorio.android.ui.directshare.DirectShareViewModel 
          // Shares the cached Uploader, database and MediaManager with every other upload-related
          // view model.
          return (T) new DirectShareViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.pagingCollectionRepository(), singletonCImpl.loginManager(), singletonCImpl.uploaderProvider.get(), (Database) singletonCImpl.databaseRealProvider.get(), singletonCImpl.uploadHelper(), singletonCImpl.mediaManagerProvider.get());

          case 7: // com.norrorio.android.ui.inbox.details.EventDetailsViewModel 
          // Gets a new MediaDownloadServiceReal, so each EventDetailsViewModel has its own
          // download service and DownloadManager.
          return (T) new EventDetailsViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.pagingCollectionRepository(), singletonCImpl.publicProfileRepository(), singletonCImpl.mediaDownloadServiceReal(), singletonCImpl.loginManager(), singletonCImpl.firebaseProvider.get());

          case 8: // com.norrorio.android.ui.inbox.participant.EventParticipantsViewModel 
          return (T) new EventParticipantsViewModel(singletonCImpl.shared(), singletonCImpl.pagingCollectionRepository(), viewModelCImpl.savedStateHandle);

          case 9: // com.norrorio.android.ui.inbox.eventsetting.EventSettingViewModel 
          return (T) new EventSettingViewModel(singletonCImpl.pagingCollectionRepository(), singletonCImpl.loginManager(), singletonCImpl.shared(), viewModelCImpl.savedStateHandle);

          case 10: // com.norrorio.android.ui.inbox.event.EventViewModel 
          return (T) new EventViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.shared(), singletonCImpl.pagingCollectionRepository(), (Database) singletonCImpl.databaseRealProvider.get(), singletonCImpl.uploaderProvider.get(), singletonCImpl.mediaManagerProvider.get(), singletonCImpl.uploadHelper());

          case 11: // com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel 
          // A new FreeUpSpaceContract per view model, as in cases 12 and 18.
          return (T) new FreeUpSpaceViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideManagerProvider.get(), singletonCImpl.mediaManagerProvider.get(), singletonCImpl.firebaseProvider.get(), new FreeUpSpaceContract() );

          case 12: // com.norrorio.android.ui.fullscreen.FullScreenViewModel 
          // Also gets its own MediaDownloadServiceReal and photos service, while sharing the
          // database manager and coroutine context.
          return (T) new FullScreenViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.provideManagerProvider.get(), singletonCImpl.mediaDownloadServiceReal(), singletonCImpl.coroutineContextProvider.get(), singletonCImpl.myPhotosService(), singletonCImpl.firebaseProvider.get(), new FreeUpSpaceContract() );

          case 13: // com.norrorio.android.ui.inAppUpdate.InAppUpdateViewModel 
          // The handler comes from this component's helper, so each InAppUpdateViewModel gets its
          // own.
          return (T) new InAppUpdateViewModel(viewModelCImpl.inAppUpdateHandler());

          case 14: // com.norrorio.android.start.login.LoginViewModel 
          // The last two arguments are the cache-dir string then the local string; both are
          // String, so their order here is the only thing that tells them apart.
          return (T) new LoginViewModel(singletonCImpl.shared(), singletonCImpl.loginStateManagerProvider.get(), singletonCImpl.firebaseProvider.get(), singletonCImpl.reportManagerProvider.get(), singletonCImpl.firebaseConfigProvider.get(), singletonCImpl.namedString(), singletonCImpl.namedString2());

          case 15: // com.norrorio.android.ui.MainDrawerViewModel 
          // Shares the cached SyncDownloader with the Syncer, so requesting this view model before
          // any sync activity builds the downloader and the OkHttp client.
          return (T) new MainDrawerViewModel(singletonCImpl.shared(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.syncDownloaderProvider.get(), singletonCImpl.firebaseConfigProvider.get());

          case 16: // com.norrorio.android.ui.MainViewModel 
          // The cached ScannerManager pulls in Scanner, Uploader and MediaManager on first use,
          // and a new FCMTokenHandler is made for each MainViewModel.
          return (T) new MainViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.scannerManagerProvider.get(), viewModelCImpl.fCMTokenHandler());

          case 17: // com.norrorio.android.ui.inbox.newEvent.NewEventViewModel 
          return (T) new NewEventViewModel(singletonCImpl.shared(), singletonCImpl.pagingCollectionRepository(), (Database) singletonCImpl.databaseRealProvider.get(), singletonCImpl.uploaderProvider.get(), singletonCImpl.mediaManagerProvider.get(), viewModelCImpl.savedStateHandle);

          case 18: // com.norrorio.android.ui.photos.PhotosViewModel 
          // The first PhotosViewModel builds the whole media-source chain (cases 26 to 29) and the
          // Scanner, if they do not exist yet; later ones reuse them.
          return (T) new PhotosViewModel(singletonCImpl.provideCachedMediaSourceProvider.get(), singletonCImpl.provideManagerProvider.get(), singletonCImpl.scannerProvider.get(), (Database) singletonCImpl.databaseRealProvider.get(), singletonCImpl.dataStoreManagerProvider.get(), singletonCImpl.mediaManagerProvider.get(), singletonCImpl.shared(), singletonCImpl.uploaderProvider.get(), singletonCImpl.myPhotosService(), singletonCImpl.coroutineContextProvider.get(), singletonCImpl.firebaseProvider.get(), viewModelCImpl.savedStateHandle, new FreeUpSpaceContract() );

          case 19: // com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel 
          return (T) new ProfileDetailsViewModel(singletonCImpl.pagingCollectionRepository(), singletonCImpl.publicProfileRepository(), singletonCImpl.shared(), viewModelCImpl.savedStateHandle);

          case 20: // com.norrorio.android.ui.profile.ProfileViewModel 
          return (T) new ProfileViewModel(singletonCImpl.publicProfileRepository(), singletonCImpl.shared(), viewModelCImpl.savedStateHandle);

          case 21: // com.norrorio.android.ui.settings.SettingsViewModel 
          // Receives a new CrashlyticSwitch while the Application keeps its own; both wrap the
          // same DataStoreManager.
          return (T) new SettingsViewModel(singletonCImpl.shared(), singletonCImpl.dataStoreManagerProvider.get(), singletonCImpl.scannerProvider.get(), singletonCImpl.crashlyticSwitch(), singletonCImpl.uploaderProvider.get(), singletonCImpl.reportManagerProvider.get());

          case 22: // com.norrorio.android.start.startverification.StartVerificationViewModel 
          return (T) new StartVerificationViewModel((Database) singletonCImpl.databaseRealProvider.get(), singletonCImpl.loginManager(), singletonCImpl.dataStoreManagerProvider.get());

          case 23: // com.norrorio.android.start.sync.SyncViewModel 
          // Gets a new SyncServiceReal of its own, separate from the one inside the cached
          // SyncDownloader, plus the cached SyncManager and a new SyncWorkerManager.
          return (T) new SyncViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.syncManagerProvider.get(), viewModelCImpl.syncWorkerManager(), singletonCImpl.syncServiceReal(), singletonCImpl.shared(), singletonCImpl.dataStoreManagerProvider.get(), singletonCImpl.reportManagerProvider.get());

          case 24: // com.norrorio.android.ui.verification.pages.verificationcode.VerificationCodeViewModel 
          return (T) new VerificationCodeViewModel(singletonCImpl.shared(), singletonCImpl.firebaseProvider.get(), singletonCImpl.loginManager(), viewModelCImpl.savedStateHandle);

          case 25: // com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel 
          return (T) new VerificationUserDataViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shared());

          case 26: // com.norrorio.android.ui.inbox.details.video.VideoMediaViewModel 
          // Uses the same cached media-source factory as PhotosViewModel.
          return (T) new VideoMediaViewModel(singletonCImpl.provideCachedMediaSourceProvider.get());

          // Only ids 0 to 26 are assigned; anything else throws AssertionError with the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires a Service before build(); only the singleton component is passed down.
   */
  private static final class ServiceCBuilder implements Application_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // checkNotNull throws on a null service.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public Application_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service-level component; it does not keep the Service passed in and only injects FCMService.
   */
  private static final class ServiceCImpl extends Application_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * A new handler per injection, built the same way as ViewModelCImpl's over the cached
     * UserManagerReal.
     */
    private FCMTokenHandler fCMTokenHandler() {
      return new FCMTokenHandler(singletonCImpl.shared(), singletonCImpl.userManagerRealProvider.get());
    }

    /**
     * The public-profile repository is derived from the container on each call, the token handler
     * is new, and the PushNotificationFilter is the same cached one that MainDrawerActivity
     * receives.
     */
    private FCMService injectFCMService2(FCMService instance) {
      FCMService_MembersInjector.injectPublicProfileRepository(instance, singletonCImpl.publicProfileRepository());
      FCMService_MembersInjector.injectFcmTokenHandler(instance, fCMTokenHandler());
      FCMService_MembersInjector.injectPushNotificationFilter(instance, singletonCImpl.pushNotificationFilterProvider.get());
      return instance;
    }

    /**
     * Delegates to the helper, which returns the same service instance it was given.
     */
    @Override
    public void injectFCMService(FCMService fCMService) {
      injectFCMService2(fCMService);
    }
  }
}
