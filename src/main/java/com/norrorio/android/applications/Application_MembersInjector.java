/*
 * Fills the ten dependency fields of Application from providers given at construction.
 * injectMembers takes one value from each provider and assigns it through the matching static
 * inject method, always in the same order. The static methods can also be called alone to set a
 * single field. Fields are written directly, so they must stay visible to this package. A null
 * provider makes injectMembers throw, leaving any earlier fields set and later ones unset.
 */
package com.norrorio.android.applications;

import com.norrorio.android.UserManager;
import com.norrorio.android.db.Manager;
import com.norrorio.android.db.preference.DataStoreManager;
import com.norrorio.android.logging.Analytics;
import com.norrorio.android.logging.CrashlyticSwitch;
import com.norrorio.android.network.AuthenticatingOkHttpClient;
import com.norrorio.android.start.login.LoginStateHandler;
import com.norrorio.android.sync.SyncLifecycleObserver;
import com.norrorio.shared.SharedContainer;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import okhttp3.OkHttpClient;

public final class Application_MembersInjector implements MembersInjector<Application> {
  /**
   * Providers are stored here, not called. Each get() happens only inside injectMembers, so values
   * are resolved at injection time rather than when the injector is built.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<Manager> databaseManagerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<CoroutineContext> dbContextProvider;

  private final Provider<SharedContainer> sharedProvider;

  private final Provider<CrashlyticSwitch> crashlyticSwitchProvider;

  private final Provider<SyncLifecycleObserver> syncLifecycleObserverProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<LoginStateHandler> loginStateHandlerProvider;

  /**
   * Parameters match create's in type and order, and the providers are kept as given, without null
   * checks.
   */
  public Application_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<Manager> databaseManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<CoroutineContext> dbContextProvider, Provider<SharedContainer> sharedProvider,
      Provider<CrashlyticSwitch> crashlyticSwitchProvider,
      Provider<SyncLifecycleObserver> syncLifecycleObserverProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<LoginStateHandler> loginStateHandlerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.dbContextProvider = dbContextProvider;
    this.sharedProvider = sharedProvider;
    this.crashlyticSwitchProvider = crashlyticSwitchProvider;
    this.syncLifecycleObserverProvider = syncLifecycleObserverProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.loginStateHandlerProvider = loginStateHandlerProvider;
  }

  /**
   * A static factory that returns a new injector on each call, over the same ten providers.
   */
  public static MembersInjector<Application> create(
      Provider<UserManager> userManagerProvider, Provider<Manager> databaseManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Analytics> analyticsProvider,
      Provider<CoroutineContext> dbContextProvider, Provider<SharedContainer> sharedProvider,
      Provider<CrashlyticSwitch> crashlyticSwitchProvider,
      Provider<SyncLifecycleObserver> syncLifecycleObserverProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<LoginStateHandler> loginStateHandlerProvider) {
    return new Application_MembersInjector(userManagerProvider, databaseManagerProvider, dataStoreManagerProvider, analyticsProvider, dbContextProvider, sharedProvider, crashlyticSwitchProvider, syncLifecycleObserverProvider, okHttpClientProvider, loginStateHandlerProvider);
  }

  /**
   * Calling this again reassigns all ten fields with fresh get() results; whether those are new or
   * shared objects depends on each provider's scope.
   */
  @Override
  public void injectMembers(Application instance) {
    // The user manager is fetched and assigned first, so a provider that throws here leaves every
    // later field unset.
    injectUserManager(instance, userManagerProvider.get());
    injectDatabaseManager(instance, databaseManagerProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectDbContext(instance, dbContextProvider.get());
    injectShared(instance, sharedProvider.get());
    injectCrashlyticSwitch(instance, crashlyticSwitchProvider.get());
    injectSyncLifecycleObserver(instance, syncLifecycleObserverProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectLoginStateHandler(instance, loginStateHandlerProvider.get());
  }

  /**
   * A plain field assignment with no null check; a null argument leaves the field null.
   */
  public static void injectUserManager(Application instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectDatabaseManager(Application instance, Manager databaseManager) {
    instance.databaseManager = databaseManager;
  }

  public static void injectDataStoreManager(Application instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }

  public static void injectAnalytics(Application instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectDbContext(Application instance, CoroutineContext dbContext) {
    instance.dbContext = dbContext;
  }

  public static void injectShared(Application instance, SharedContainer shared) {
    instance.shared = shared;
  }

  public static void injectCrashlyticSwitch(Application instance,
      CrashlyticSwitch crashlyticSwitch) {
    instance.crashlyticSwitch = crashlyticSwitch;
  }

  public static void injectSyncLifecycleObserver(Application instance,
      SyncLifecycleObserver syncLifecycleObserver) {
    instance.syncLifecycleObserver = syncLifecycleObserver;
  }

  /**
   * The AuthenticatingOkHttpClient annotation ties this field to the client bound under that
   * annotation, so okHttpClientProvider must supply that client and not another OkHttpClient
   * binding.
   */
  @AuthenticatingOkHttpClient
  public static void injectOkHttpClient(Application instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  /**
   * This is the last field set; by now the nine other fields already hold their values.
   */
  public static void injectLoginStateHandler(Application instance,
      LoginStateHandler loginStateHandler) {
    instance.loginStateHandler = loginStateHandler;
  }
}
