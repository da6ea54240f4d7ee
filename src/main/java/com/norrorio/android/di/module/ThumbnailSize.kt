/*
 * Three Dagger qualifiers that tell small, medium and big thumbnail-size bindings apart at
 * injection points.
 */
package com.norrorio.android.di.module

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class SmallThumbnailSize

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MediumThumbnailSize

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BigThumbnailSize
