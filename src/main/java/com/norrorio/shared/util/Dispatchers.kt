/*
 * Exposes the IO dispatcher through an extension on Dispatchers.
 */
package com.norrorio.shared.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun Dispatchers.getIODispatcher(): CoroutineDispatcher = Dispatchers.IO
