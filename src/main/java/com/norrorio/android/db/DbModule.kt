/*
 * A Hilt module in the singleton component that wires up database access. One single-thread
 * executor named "db", running at maximum thread priority, is exposed both as a
 * ListeningExecutorService and as a coroutine dispatcher. A Manager opens "media.db" on that
 * dispatcher, and Database requests are bound to DatabaseReal. With one shared thread, work
 * dispatched through this context runs one task at a time.
 */
package com.norrorio.android.db

import android.content.Context
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.ThreadFactoryBuilder
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher

@Module
@InstallIn(SingletonComponent::class)
object DbModule {

  /**
   * Singleton scope keeps a single executor, so every dispatcher built from it shares one thread.
   */
  @Singleton
  @Provides
  fun executorService(): ListeningExecutorService {
    return MoreExecutors.listeningDecorator(
        Executors.newSingleThreadExecutor(ThreadFactoryBuilder().setNameFormat("db").setPriority(
            Thread.MAX_PRIORITY).build()))
  }

  @Provides
  fun coroutineContext(executorService: ListeningExecutorService): CoroutineContext {
    return executorService.asCoroutineDispatcher()
  }

  /**
   * Reusable lets Dagger cache the Manager, but it does not promise a single instance the way
   * Singleton does.
   */
  @Reusable
  @Provides
  fun provideManager(
      @ApplicationContext context: Context,
      coroutineContext: CoroutineContext,
      analytics: Analytics,
      dataStoreManager: DataStoreManager
  ): Manager {
    return Manager.create(context, "media.db", coroutineContext, analytics, dataStoreManager)
  }

  @Module
  @InstallIn(SingletonComponent::class)
  abstract class Bindings {
    /**
     * Requests for Database are served by DatabaseReal, which needs an injectable constructor for
     * this binding to resolve.
     */
    @Binds
    abstract fun bindDatabase(databaseReal: DatabaseReal): Database
  }
}
