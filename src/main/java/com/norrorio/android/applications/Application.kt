/*
 * Sets up the process-wide application: Hilt fills the injected fields, and onCreate then starts
 * crash reporting, login-state handling, sync lifecycle tracking and logging in that order. A
 * coroutine then writes a startup diagnostics message built from device, preference and
 * upload-queue data, and tags analytics with the logged-in user. The class also acts as Coil's
 * image loader factory, so the shared loader uses the authenticating HTTP client and can decode
 * video frames. Under low memory, that loader's memory cache and the notification image cache
 * directory are cleared.
 */
package com.norrorio.android.applications

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.os.Build
import android.os.Environment
import android.text.format.Formatter
import androidx.lifecycle.ProcessLifecycleOwner
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import com.norrorio.android.UserManager
import com.norrorio.android.db.Manager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries.queryCountAllUploadQueueEntries
import com.norrorio.android.err
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.CommonLoggerOutput
import com.norrorio.android.logging.CrashlyticSwitch
import com.norrorio.android.logging.initializeLogging
import com.norrorio.android.network.AuthenticatingOkHttpClient
import com.norrorio.android.start.login.LoginStateHandler
import com.norrorio.android.sync.SyncLifecycleObserver
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.logger.LoggerKt
import com.norrorio.shared.login.LoginException
import com.norrorio.shared.login.LoginInfo
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.util.logging.Logger
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

@HiltAndroidApp
open class Application : Hilt_Application(), ImageLoaderFactory {

    private val log = Logger.getLogger("application")
    /**
     * Lives as long as the process and is never cancelled; without an explicit context, its
     * coroutines run on the main thread.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Hilt fills this and the other lateinit fields during super.onCreate(), so reading them
     * before that throws.
     */
    @Inject
    lateinit var shared: SharedContainer

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    @Inject
    lateinit var databaseManager: Manager

    @AuthenticatingOkHttpClient
    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var dbContext: CoroutineContext

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var crashlyticSwitch: CrashlyticSwitch

    @Inject
    lateinit var loginStateHandler: LoginStateHandler

    @Inject
    lateinit var syncLifecycleObserver: SyncLifecycleObserver

    /**
     * Logs heap figures for every trim level, but clears caches only when the level is exactly
     * TRIM_MEMORY_RUNNING_LOW; other levels, including more severe ones, clear nothing.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        val maxMemory = Runtime.getRuntime().maxMemory()
        val totalMemory = Runtime.getRuntime().totalMemory()
        val freeMemory = Runtime.getRuntime().freeMemory()
        log.info("Received onTrimMemory call. level=$level maxMemory=$maxMemory totalMemory=$totalMemory freeMemory=$freeMemory")

        //clear memory caches if in low memory state
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try {
                // Because this class implements ImageLoaderFactory, this returns Coil's shared
                // loader, and the first call builds it through newImageLoader.
                val imageLoader = Coil.imageLoader(applicationContext)
                imageLoader.memoryCache?.clear()
                log.info("Clearing Coil memory cache.")

                // deleteRecursively removes the directory together with its contents; any entry
                // that cannot be removed logs "failed!".
                val cleared = File(applicationContext.cacheDir, "notification_cache").deleteRecursively()
                log.info("Clearing the Notification cached images ${if (cleared) "successful" else "failed!"}")
            } catch (ex: Exception) {
                // A failure is logged and swallowed, so onTrimMemory never throws; if the
                // memory-cache clear fails, the directory delete is skipped.
                log.err("TRIM_MEMORY_RUNNING_LOW", ex)
            }
        }
    }

    override fun onCreate() {
        log.info("Application onCreate")
        // Must run before any injected field is touched below.
        super.onCreate()

        crashlyticSwitch.update()

        loginStateHandler.start()

        // Sync observes the whole process's foreground and background transitions, not a single
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(syncLifecycleObserver)

        LoggerKt.setupLogging(listOf(CommonLoggerOutput()), true)

        // File logs go to a "logs" subfolder of the app's external files directory.
        initializeLogging(
            directory = File(getExternalFilesDir(""), "logs")
        )

        // Runs on the injected dbContext because building the message reads DataStore flows and
        // queries the database; onCreate returns without waiting for it.
        scope.launch(dbContext) {
            log.info(getOnCreateLogMessage())

            // Analytics gets a user id only when login info is available; otherwise the user stays
            // unset.
            getLoginInfo()?.let { loginInfo ->
                analytics.setUser(loginInfo.userId)
            }
        }
    }

    /**
     * Returns null only for LoginException; any other exception escapes into the calling
     * coroutine.
     */
    private fun getLoginInfo(): LoginInfo? {
        return try {
            shared.loginManager.unsafeGetLoginInfo()
        } catch (e: LoginException) {
            log.warn("Failed to get access token in commons.", e)
            null
        }
    }

    /**
     * Builds one line per key=value pair; values the platform may not supply fall back to
     * "UNKNOWN".
     */
    private suspend fun getOnCreateLogMessage(): String {
        return buildString {
            appendln("onCreate")
            append("app_version="); append("1.37.3"); appendln()
            append("app_version_code="); append(100370003); appendln()
            append("os_version="); append(Build.VERSION.RELEASE ?: "UNKNOWN"); appendln()
            append("sdk_version="); append(Build.VERSION.SDK_INT); appendln()
            append("manufacturer="); append(Build.MANUFACTURER ?: "UNKNOWN"); appendln()
            append("brand="); append(Build.BRAND ?: "UNKNOWN"); appendln()
            append("model="); append(Build.MODEL ?: "UNKNOWN"); appendln()
            append("memory_total="); append(getTotalMemory()); appendln()
            append("disk_free="); append(Formatter.formatFileSize(this@Application, Environment.getExternalStorageDirectory().freeSpace)); appendln()
            // first() suspends until each preference flow emits its current value.
            append("upload_enabled="); append(dataStoreManager.isUploadEnabled().first()); appendln()
            append("upload_cellular="); append(dataStoreManager.isCellularUploadAllowed().first()); appendln()
            append("upload_queue_size="); append(databaseManager.queryCountAllUploadQueueEntries()); appendln()
        }
    }

    private fun getTotalMemory(): String {
        // totalMem is the device's total RAM, not this process's heap, formatted into a
        // human-readable size.
        val actManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actManager.getMemoryInfo(memInfo)
        return Formatter.formatFileSize(this, memInfo.totalMem)
    }

    /**
     * Reusing the authenticating client means images fetched through Coil go out with the same
     * authentication as other requests.
     */
    override fun newImageLoader() = ImageLoader.Builder(applicationContext)
        .okHttpClient(okHttpClient)
        .components(ComponentRegistry.Builder().add(VideoFrameDecoder.Factory()).build())
        .build()
}
