/*
 * Derives inbox thumbnail sizes in pixels from the full screen width minus the inbox side margins.
 */
package com.norrorio.android.di.module

import android.content.Context
import android.content.res.Resources
import com.norrorio.android.R
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class InboxViewModule {
    @Singleton
    @Provides
    @SmallThumbnailSize
    fun provideSmallThumbnailSize(context: Context): Int {
        // Integer division: a big size of 1032 gives 1032 / 3 = 344.
        return provideBigThumbnailSize(context) / 3
    }

    @Singleton
    @Provides
    @MediumThumbnailSize
    fun provideMediumThumbnailSize(context: Context): Int {
        val width = provideBigThumbnailSize(context)
        // With a big size of 1032 and a thumbnail_margin of 8, this gives 2 * 344 - 8 = 680, which
        // leaves room for a small thumbnail and the margin beside it.
        return 2 * (width / 3) - context.resources.getDimensionPixelOffset(R.dimen.thumbnail_margin)
    }

    @Singleton
    @Provides
    @BigThumbnailSize
    fun provideBigThumbnailSize(context: Context): Int {
        val margin = context.resources.getDimensionPixelOffset(R.dimen.inbox_margin)
        // For example, a 1080 px wide screen with a 24 px inbox_margin gives 1080 - 2 * 24 = 1032.
        return Resources.getSystem().displayMetrics.widthPixels - 2 * margin
    }
}
