/*
 * Suspends the coroutine until a Play Core Task completes, then returns its result or throws its
 * failure.
 */
package com.norrorio.android.common.extensions

import com.google.android.play.core.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * suspendCoroutine cannot be cancelled, so the caller stays suspended until the task reports.
 */
suspend fun <ResultT> Task<ResultT>.await(): ResultT = suspendCoroutine { continuation ->
    addOnSuccessListener { result ->
        continuation.resume(result)
    }

    addOnFailureListener { error ->
        continuation.resumeWithException(error)
    }
}
