package com.norrorio.android

import androidx.work.ListenableWorker

import dagger.hilt.android.EntryPointAccessors

/**
 * Use like this:
 *
 * `class MyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {`
 * `    private val shared by inject { it.shared() }`
 * `}`
 */
inline fun <reified T> ListenableWorker.inject(
    crossinline entryPointConsumer: (GlobalsEntryPoint) -> T
) = lazy {
    // Runs on first access only. The entry point comes from the application component, not from
    // the worker.
    val appContext = applicationContext
    entryPointConsumer.invoke(EntryPointAccessors.fromApplication(appContext, GlobalsEntryPoint::class.java))
}
