package com.norrorio.android.sync

import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.norrorio.android.start.StartActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SyncLifecycleObserver(
    private val context: Context,
    private val syncManager: SyncManager
) : DefaultLifecycleObserver {

    /**
     * This scope is not tied to the lifecycle; the collector started in onStart runs until onStop
     * or cancel() is called.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private var job: Job? = null

    override fun onStart(owner: LifecycleOwner) {
        job?.cancel()
        job = scope.launch {
            syncManager.listen.collect { connected ->
                if (!connected) {
                    // Send the user back to the start screen in a fresh task
                    Intent(context, StartActivity::class.java).apply {
                        // NEW_TASK is required when starting an activity from a non-activity
                        // Context. CLEAR_TASK drops the existing back stack.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NO_ANIMATION
                    }.also { context.startActivity(it) }
                }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
        job = null
    }

    fun cancel() {
        // A cancelled scope cannot launch again, so onStart does nothing after this.
        scope.cancel()
    }
}
