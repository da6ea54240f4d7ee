/*
 * Forwards a lifecycle's start and stop events to optional callbacks, logging each one.
 */
package com.norrorio.android.applications

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.norrorio.shared.logger.Logger

/**
 * A null callback means that event is only logged.
 */
class ApplicationLifecycleObserver(
    private val onForeground: (() -> Unit)?,
    private val onBackground: (() -> Unit)?
) : LifecycleObserver {

    private val log = Logger("ApplicationLifecycleObserver")

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        log.debug("Application ON_START")
        onForeground?.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        log.debug("Application ON_STOP")
        onBackground?.invoke()
    }
}
