/*
 * Routes get and set of a SuspendVar through withContext on the given context, so the getInContext
 * and setInContext that subclasses implement are run there.
 */
package com.norrorio.android

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

abstract class ContextSuspendVar<T>(
    private val coroutineContext: CoroutineContext
) : SuspendVar<T> {
    override suspend fun get(): T = withContext(coroutineContext) {
        getInContext()
    }

    override suspend fun set(value: T) = withContext(coroutineContext) {
        setInContext(value)
    }

    abstract suspend fun getInContext(): T
    abstract suspend fun setInContext(value: T)
}
