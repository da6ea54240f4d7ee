/*
 * Supplies app-wide Android services, a device language code, a coroutine scope and three
 * executors to the Dagger graph, and pulls in the nested Bindings module for an interface binding.
 * Most providers derive their value from the Context that the graph supplies. The executor
 * providers are singletons, so every consumer shares the same threads, and the CoroutineContext
 * provider wraps the injected ListeningExecutorService in a dispatcher.
 */
package com.norrorio.android.di.module

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.ListeningScheduledExecutorService
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.ThreadFactoryBuilder
import com.norrorio.android.HandlerExecutorService
import com.norrorio.android.UserManager
import com.norrorio.android.UserManagerReal
import com.norrorio.android.providers.ContactProvider
import com.norrorio.android.providers.ContactProviderReal
import dagger.Binds
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher

@Module(
    includes = [AppModule.Bindings::class],
)
class AppModule {

    @Provides
    fun provideContactManager(context: Context): ContactProvider = ContactProviderReal(context)

    @Provides
    fun provideConnectivityManager(context: Context): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Provides
    fun provideCacheDir(context: Context): String {
        return context.cacheDir.absolutePath
    }

    @Provides
    fun provideLocal(context: Context): String {
        // Android N added a locale list, whose first entry is the user's top preference; older
        // versions expose a single locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
        // Only the language part is kept, so a locale of en_US yields "en".
        return locale.language.toString()
    }

    @Provides
    fun provideCoroutineScope(): CoroutineScope {
        return GlobalScope
    }

    @Singleton
    @Provides
    fun provideMainExecutor(): ListeningScheduledExecutorService {
        // Tasks posted here run on the main looper, that is, the UI thread.
        return HandlerExecutorService(Handler(Looper.getMainLooper()))
    }

    @Singleton
    @Provides
    fun provideBackgroundExecutor(): ListeningExecutorService {
        // A single worker thread runs submitted tasks one at a time in submission order, so they
        // never overlap with one another.
        return MoreExecutors.listeningDecorator(
            Executors.newSingleThreadExecutor(
                ThreadFactoryBuilder()
                    .setNameFormat("background-serial")
                    .setPriority(Thread.MAX_PRIORITY)
                    .build()
            )
        )
    }

    @Provides
    fun coroutineContext(executorService: ListeningExecutorService): CoroutineContext {
        // This provider is not a singleton, so each injection wraps the shared executor in a new
        // dispatcher; coroutines started with it still run on that one executor thread.
        return executorService.asCoroutineDispatcher()
    }

    @Singleton
    @Provides
    fun provideSchedulerExecutor(): ListeningScheduledExecutorService {
        // This separate single thread handles delayed or repeating work, so scheduled tasks do not
        // wait behind the background executor's queue.
        return MoreExecutors.listeningDecorator(
            Executors.newSingleThreadScheduledExecutor(
                ThreadFactoryBuilder()
                    .setNameFormat("scheduler")
                    .setPriority(Thread.MAX_PRIORITY)
                    .build()
            )
        )
    }

    @Module
    interface Bindings {
        @Binds
        fun bindUserManager(impl: UserManagerReal): UserManager
    }
}
