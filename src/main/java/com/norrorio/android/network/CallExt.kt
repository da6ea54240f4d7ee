/*
 * Suspends on an enqueued OkHttp call and resumes with the block's result or the network
 * IOException. The response is closed after the block runs, and exceptions from the block reach
 * the caller. Cancelling the coroutine cancels the call.
 */
package com.norrorio.android.network

import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend inline fun <T> Call.await(crossinline block: (Response) -> T): T
    = suspendCancellableCoroutine { cont ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                cont.resumeWith(runCatching { response.use { block(it) } })
            }
        })

        cont.invokeOnCancellation { cancel() }
    }
