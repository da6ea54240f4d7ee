/*
 * Builds the Android shared container from an application context and configuration; Java callers
 * reach it through the class SharedKt.
 */
@file:JvmName("SharedKt")

package com.norrorio.shared

import android.content.Context

import com.norrorio.shared.database.AndroidDatabaseDriverFactory

fun AndroidShared(
    applicationContext: Context,
    sharedConfiguration: SharedConfiguration
): AndroidSharedContainer {
    val driverFactory = AndroidDatabaseDriverFactory(applicationContext)
    return AndroidSharedContainerImp(SharedContainerImpl(sharedConfiguration, driverFactory))
}
