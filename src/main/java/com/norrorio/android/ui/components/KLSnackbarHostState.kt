/*
 * Shows snackbars one at a time, and each caller suspends until its own snackbar ends.
 * showSnackbar publishes a KLSnackbarData as Compose state for a host to render. The host then
 * calls performAction or dismiss on it, which resumes the waiting caller with the matching
 * SnackbarResult. The type field adds a Success, Error or Warning style to the standard
 * SnackbarData fields.
 */
package com.norrorio.android.ui.components

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class KLSnackbarHostState {
    private val mutex = Mutex()

    /**
     * This is non-null only while a showSnackbar call is suspended, and observers recompose on
     * each change.
     */
    var currentSnackbarData by mutableStateOf<KLSnackbarData?>(null)
        private set

    suspend fun showSnackbar(
        message: String,
        type: SnackbarType = SnackbarType.Success,
        duration: SnackbarDuration = SnackbarDuration.Short,
        actionLabel: String? = null
    ): SnackbarResult {
        return run {
            // Only one snackbar is shown at a time; callers wait until it is dismissed or acted upon.
            mutex.withLock {
                try {
                    suspendCancellableCoroutine { continuation ->
                        currentSnackbarData = KLSnackbarData(
                            message = message,
                            actionLabel = actionLabel,
                            duration = duration,
                            type = type,
                            continuation = continuation
                        )
                    }
                } finally {
                    // This runs both on resume and when the waiting caller is cancelled, so a
                    // cancelled call still clears its snackbar before the mutex passes to the next
                    // caller.
                    currentSnackbarData = null
                }
            }
        }
    }

    class KLSnackbarData(
        override val message: String,
        override val actionLabel: String?,
        override val duration: SnackbarDuration,
        val type: SnackbarType,
        private val continuation: CancellableContinuation<SnackbarResult>
    ) : SnackbarData {
        override fun performAction() {
            // The isActive check turns a second performAction or dismiss, or one made after
            // cancellation, into a no-op instead of a second resume.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(SnackbarResult.ActionPerformed))
            }
        }

        override fun dismiss() {
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(SnackbarResult.Dismissed))
            }
        }
    }

    enum class SnackbarType {
        Success, Error, Warning
    }
}
