/*
 * Wraps a MutableVar and calls onStart once it is both active and observed, and calls onStop when
 * it is deactivated or its last observer leaves. isStarted keeps the two calls alternating.
 */
package com.norrorio.android

import kotlin.properties.Delegates

public abstract class LazyVar<T>(initialValue: T) : Var<T> {
    private val _var = MutableVar(initialValue)
    private var isStarted = false

    protected abstract fun onStart()
    protected abstract fun onStop()

    /**
     * A change acts only while observers exist; becoming active with none defers onStart to the
     * next observe call.
     */
    public var isActive: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue && _var.observerCount > 0 && !isStarted) {
            isStarted = true
            onStart()
        } else if (!newValue && _var.observerCount > 0 && isStarted) {
            isStarted = false
            onStop()
        }
    }

    override var value: T
        get() = _var.value
        set(value) {
            _var.value = value
        }

    override fun observe(owner: Any, observer: (T) -> Unit) {
        if (isActive && !isStarted) {
            isStarted = true
            onStart()
        }

        _var.observe(owner, observer)
    }

    override fun unregisterObservers(owner: Any) {
        _var.unregisterObservers(owner)

        if (_var.observerCount == 0 && isStarted) {
            isStarted = false
            onStop()
        }
    }
}
