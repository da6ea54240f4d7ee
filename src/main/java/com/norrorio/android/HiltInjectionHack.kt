package com.norrorio.android

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import kotlin.reflect.KProperty

/**
 * Property delegate that looks up [GlobalsEntryPoint] from the application context
 * on every access and returns the value selected by [fetch].
 */
class HiltInjectionHack<T>(
    private val applicationContext: () -> Context,
    private val fetch: (GlobalsEntryPoint) -> T
) {
    /**
     * The entry point is looked up on every read and never cached, so applicationContext is called
     * only when the property is read.
     */
    operator fun getValue(thisRef: Any?, prop: KProperty<*>): T {
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext(), GlobalsEntryPoint::class.java)
        return fetch(entryPoint)
    }
}
