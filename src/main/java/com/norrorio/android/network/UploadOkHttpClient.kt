/*
 * Declares a marker annotation kept in compiled class files but not visible to runtime reflection.
 */
package com.norrorio.android.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
annotation class UploadOkHttpClient
