/*
 * Suspends a caller until an activity is set, asks Android for the requested permissions through
 * that activity, and resumes the caller once the activity forwards the result. requestPermissions
 * runs on the main thread and stores one pending Request holding the continuation, and the
 * activity must call onRequestPermissionsResult to complete it. While a request is pending,
 * another call resumes at once with an empty array. Below API 23 every permission is reported
 * granted without asking.
 */
package com.norrorio.android.providers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import com.norrorio.android.MutableCVar
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Permission provider that waits for an activity, then requests the permissions through it
 * (initial results come from checkSelfPermission).
 */
@Deprecated("To be replaced by BaseActivity.requestPermission")
class PermissionProviderReal: PermissionProvider {
    companion object {
        private val log = Logger.getLogger("permission_provider")
    }

    /**
     * Observable holder, so a waiting request can resume as soon as an activity is assigned
     * through the delegated property.
     */
    private val mutableActivity = MutableCVar<Activity?>(null)
    var activity by mutableActivity

    private class Request(
        val continuation: Continuation<BooleanArray>,
        val result: BooleanArray,
        val indexMap: Map<String, Int>
    )

    /**
     * At most one pending request; set before the system dialog starts and cleared when its result
     * arrives.
     */
    private var request: Request? = null

    override suspend fun requestPermissions(permissions: Array<PermissionProvider.Permission>): BooleanArray = withContext(Dispatchers.Main) {
        // Wait until an activity is set, then stop observing.
        val deferredActivity = CompletableDeferred<Activity>()
        launch {
            mutableActivity.observe {
                if (it != null) {
                    deferredActivity.complete(it)
                    // Throwing a cancellation exception ends the observe loop, and coroutines
                    // treat it as normal cancellation of this child, so the parent scope does not
                    // fail.
                    throw CancellationException()
                }
            }
        }
        val activity = deferredActivity.await()

        // The continuation is not resumed here on API 23 and above; onRequestPermissionsResult
        // resumes it later.
        return@withContext suspendCoroutine { cont ->
            if (request != null) {
                log.warning("Cannot have multiple concurrent permission requests.")
                cont.resume(BooleanArray(size = 0))
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions.forEach { log.info("Requesting permission: $it") }

                    val indexMap = mutableMapOf<String, Int>()
                    val permissionsAndroid = Array(size = permissions.size) {
                        val perm = when (permissions[it]) {
                            PermissionProvider.Permission.READ_EXTERNAL_STORAGE -> Manifest.permission.READ_EXTERNAL_STORAGE
                            PermissionProvider.Permission.WRITE_EXTERNAL_STORAGE -> Manifest.permission.WRITE_EXTERNAL_STORAGE
                            PermissionProvider.Permission.READ_CONTACTS -> Manifest.permission.READ_CONTACTS
                        }
                        // Maps each Android permission string back to the caller's index, so
                        // results can be placed in the caller's order; if a permission appears
                        // twice, the later index wins.
                        indexMap[perm] = it
                        perm
                    }
                    // Starts from the current grant state, so any entry the callback does not
                    // report keeps this value.
                    val initialResult = BooleanArray(size = permissions.size) {
                        activity.checkSelfPermission(permissionsAndroid[it]) == PackageManager.PERMISSION_GRANTED
                    }
                    request = Request(cont, initialResult, indexMap)
                    activity.requestPermissions(permissionsAndroid, 0)
                } else {
                    // Grant permissions immediately in < API 23
                    cont.resume(BooleanArray(size = permissions.size) { true })
                }
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = request
        if (request == null) {
            log.warning("Got permission results without active continuation.")
            return
        }
        // Cleared before resuming, so a new request can start right after this one completes.
        this.request = null

        // An empty permissions array from the callback yields an empty result rather than the
        // initial grant state.
        if (permissions.isEmpty()) {
            request.continuation.resume(BooleanArray(size = 0))
        } else {
            permissions.forEachIndexed { index, permission ->
                val permIndex = request.indexMap[permission]!!
                request.result[permIndex] = grantResults[index] == PackageManager.PERMISSION_GRANTED
            }
            request.continuation.resume(request.result)
        }
    }
}
