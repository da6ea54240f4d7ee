/*
 * Decides whether to offer a Play update and handles the user's answer. ensureUpdated fetches
 * update info within a timeout and chooses an immediate or flexible update from a remote-config
 * version ceiling and the staleness in days. It then launches the Play flow through the given
 * Compose launcher and stores a request code. The launcher's result must then go to
 * completeUpdate, which reads that code. An accepted flexible update is downloaded and installed,
 * a rejected immediate one reports BLOCKED, and other outcomes report OK. Errors while fetching
 * info let the app continue as up to date.
 */
package com.norrorio.android.ui.inAppUpdate

import android.app.Activity
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.norrorio.android.common.extensions.await
import com.norrorio.android.compareSemanticVersions
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.config.StringConfig
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class InAppUpdateHandler(
    private val context: Context,
    private val configProvider: ConfigProvider,
) {
    private val log: Logger = logger("InAppUpdateHandler")

    /**
     * The manager is created on first use, not at construction.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(context)
    }

    /**
     * Stays -1 until ensureUpdated reaches the update-type choice, and completeUpdate returns
     * INCORRECT_REQUEST_CODE while it does. The code is set before the staleness and allowed-type
     * checks, so it can remain set even when no flow is launched.
     */
    private var requestCode: Int = -1

    /**
     * Ensure the app is up to date.
     *
     * @param managedActivityResultLauncher a launcher obtained from [rememberLauncherForActivityResult].
     * @return true if app is up to date, false when update activity is launched.
     */
    suspend fun ensureUpdated(
        managedActivityResultLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>
    ): Boolean {
        log.info("Ensuring app is up to date.")
        // Timeouts and other failures count as up to date, so they never block the app.
        // TimeoutCancellationException is caught first because it is a subclass of
        // CancellationException.
        val appUpdateInfo: AppUpdateInfo = try {
            withTimeout(TIMEOUT_MILLIS) {
                appUpdateManager.appUpdateInfo.await()
            }
        } catch (e: TimeoutCancellationException) {
            log.warning("Timed out when getting AppUpdateInfo.")
            return true
        } catch (e: CancellationException) {
            log.info("Cancelled.")
            throw e
        } catch (e: Throwable) {
            log.warn("Failed to get AppUpdateInfo.", e)
            return true
        }

        // An update already started by the developer-triggered path also counts, so an interrupted
        // update is offered again.
        val updateAvailable = appUpdateInfo.updateAvailability().let {
            (it == UpdateAvailability.UPDATE_AVAILABLE) || (it == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
        }

        if (!updateAvailable) {
            log.info("No update available.")
            return true
        }

        val immediateUpdate = isImmediateUpdate()
        requestCode =
            if (immediateUpdate) REQUEST_CODE_IMMEDIATE
            else REQUEST_CODE_FLEXIBLE

        val updateType = if (immediateUpdate) {
            log.info("Immediate update available.")
            AppUpdateType.IMMEDIATE
        } else {
            // Staleness may be null, which is treated as not stale. For example, 3 days returns
            // true without prompting, while 5 or more continues to the flexible flow.
            val daysSinceUpdate = appUpdateInfo.clientVersionStalenessDays()
            if ((daysSinceUpdate == null) ||
                (daysSinceUpdate < DAYS_BEFORE_FLEXIBLE_UPDATE)
            ) {
                log.info("Flexible update not stale enough to prompt user.")
                return true
            }

            log.info("Flexible update available.")
            AppUpdateType.FLEXIBLE
        }

        if (!appUpdateInfo.isUpdateTypeAllowed(updateType)) {
            log.warning("Update not allowed: $updateType")
            return true
        }

        // Adapts Play's IntentSender start call to the Compose launcher. The request code and
        // options arguments are ignored because the launcher delivers its result to its own
        // callback.
        val activityResultOptions = IntentSenderForResultStarter {
            intent, _, fillInIntent, flagsMask, flagsValues, _, _ ->
            val request = IntentSenderRequest.Builder(intent)
                .setFillInIntent(fillInIntent)
                .setFlags(flagsValues, flagsMask)
                .build()
            managedActivityResultLauncher.launch(request)
        }

        // The request code passed here matches the one stored in requestCode above.
        if (!appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updateType,
                activityResultOptions,
                if (immediateUpdate) REQUEST_CODE_IMMEDIATE else REQUEST_CODE_FLEXIBLE
            )
        ) {
            log.warning("Failed to start update flow for result")
            return true
        }

        // False tells the caller the update UI is showing and its result should go to
        // completeUpdate.
        return false
    }

    /**
     * handling user's response.
     *
     * @return the outcome of the update request matching the stored request code.
     */
    suspend fun completeUpdate(resultCode: Int): CompletionResult {
        val immediateUpdate = when (requestCode) {
            REQUEST_CODE_FLEXIBLE -> {
                false
            }

            REQUEST_CODE_IMMEDIATE -> {
                true
            }

            else -> return CompletionResult.INCORRECT_REQUEST_CODE
        }

        // An accepted flexible update still has to be downloaded and installed here; an immediate
        // one is left entirely to the Play flow.
        if (resultCode == Activity.RESULT_OK) {
            if (!immediateUpdate) {
                downloadAndInstall()
            }
            return CompletionResult.OK
        }

        // the update was rejected
        if (!immediateUpdate) {
            return CompletionResult.OK
        }

        // A rejected immediate update is the only case that reports BLOCKED.
        log.warning("Immediate update not completed. App is blocked.")
        return CompletionResult.BLOCKED
    }

    /**
     * Suspends until the install state reports DOWNLOADED, FAILED or CANCELED. The listener is
     * unregistered in finally whatever the outcome. A failed or cancelled download is logged and
     * returns without installing.
     */
    private suspend fun downloadAndInstall() {
        val downloadCompleted = CompletableDeferred<Unit>()

        val listener = InstallStateUpdatedListener {
            when (it.installStatus()) {
                InstallStatus.DOWNLOADED -> {
                    downloadCompleted.complete(Unit)
                }

                InstallStatus.FAILED -> {
                    downloadCompleted.completeExceptionally(
                        IllegalStateException("Failed to download update.")
                    )
                }

                InstallStatus.CANCELED -> {
                    log.info("Download app update canceled")
                    downloadCompleted.completeExceptionally(
                        IllegalStateException("Download app update canceled.")
                    )
                }

                else -> {
                    log.info("App update state: ${it.installStatus()}")
                }
            }
        }

        appUpdateManager.registerListener(listener)
        try {
            downloadCompleted.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            log.warn("Failed to download update.", e)
            return
        } finally {
            appUpdateManager.unregisterListener(listener)
        }

        try {
            // Installation failures are logged and swallowed, while cancellation is rethrown to
            // the caller.
            appUpdateManager.completeUpdate().await()
        } catch (e: CancellationException) {
            log.warning("Cancelled while installing update.")
            throw e
        } catch (e: Throwable) {
            log.warn("Failed to install update.", e)
            return
        }
    }

    /**
     * Check if the version should be updated immediately.
     */
    private suspend fun isImmediateUpdate(): Boolean {
        // The config is initialized first so that the ceiling is read from loaded values.
        configProvider.ensureInitialized()
        val maximumVersionToUpdateImmediately =
            configProvider.valueOf(StringConfig.MAXIMUM_VERSION_TO_UPDATE_IMMEDIATELY)
        // An empty ceiling is logged as a config problem, and the update is then treated as
        // flexible.
        if (maximumVersionToUpdateImmediately.isNotEmpty()) {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
            log.info("current version name: $versionName")
            log.info("maximum version for immediate update: $maximumVersionToUpdateImmediately")
            // A comparison result of zero or less between the current version name and the ceiling
            // selects an immediate update.
            if (compareSemanticVersions(
                    versionName,
                    maximumVersionToUpdateImmediately
                ) <= 0
            ) return true
        } else {
            log.warning(
                "something's wrong with getting \"maximum_version_for_immediate_update\" from remote config"
            )
        }

        return false
    }

    /**
     * The outcome of completeUpdate, derived from the stored request code and the result code.
     */
    enum class CompletionResult {
        /**
         * The stored request code matches neither update request,
         * e.g. no update was requested in the current session.
         */
        INCORRECT_REQUEST_CODE,
        OK,
        BLOCKED
    }

    companion object {
        private const val REQUEST_CODE_FLEXIBLE = 14
        private const val REQUEST_CODE_IMMEDIATE = 15
        /**
         * Five seconds to obtain AppUpdateInfo before assuming the app is up to date.
         */
        private const val TIMEOUT_MILLIS = 5000L
        /**
         * A flexible update is offered only after the installed version has been stale for at
         * least this many days.
         */
        private const val DAYS_BEFORE_FLEXIBLE_UPDATE = 5
    }
}
