/*
 * Hilt entry point that code outside constructor injection uses to fetch dependencies from the
 * application-wide component, usually through EntryPointAccessors. Each method returns whatever
 * binding Hilt holds for its return type; none of them builds an instance itself.
 */
package com.norrorio.android

import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.ListeningScheduledExecutorService
import com.norrorio.android.api.UrlCreator
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.db.Database
import com.norrorio.android.db.Manager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.android.mediastore.MediaDownloadService
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.mediastore.Scanner
import com.norrorio.android.models.NavigationModel
import com.norrorio.android.providers.ContentProvider
import com.norrorio.android.sync.SyncManager
import com.norrorio.android.upload.Uploader
import com.norrorio.shared.SharedContainer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlin.coroutines.CoroutineContext

/**
 * InstallIn(SingletonComponent) means every return type below needs a binding in the singleton
 * component, or the Hilt build fails.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface GlobalsEntryPoint {

    fun dataStoreManager(): DataStoreManager
    fun configProvider(): ConfigProvider
    fun scanner(): Scanner
    fun manager(): Manager
    fun syncManager(): SyncManager
    fun contentProvider(): ContentProvider
    fun urlCreator(): UrlCreator
    fun analytics(): Analytics
    fun shared(): SharedContainer
    fun database(): Database
    fun userManager(): UserManager
    fun uploader(): Uploader
    fun mediaManager(): MediaManager
    fun mediaDownloadService(): MediaDownloadService
    fun navigationModel(): NavigationModel
    /**
     * These carry no qualifier and are matched by type alone, so the singleton component can hold
     * only one CoroutineContext binding and one binding for each executor type.
     */
    fun dbCoroutineContext(): CoroutineContext
    fun dbExecutorService(): ListeningExecutorService
    fun mainExecutor(): ListeningScheduledExecutorService
}
