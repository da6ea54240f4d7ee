/*
 * Tells Dagger to satisfy requests for MediaDownloadService with a MediaDownloadServiceReal
 * instance, which Dagger builds itself.
 */
package com.norrorio.android.di.module

import com.norrorio.android.mediastore.MediaDownloadService
import com.norrorio.android.mediastore.MediaDownloadServiceReal
import dagger.Binds
import dagger.Module

@Module
interface ServiceModule {
    @Binds
    fun bindMediaDownloadService(real: MediaDownloadServiceReal): MediaDownloadService
}
