/*
 * Hilt module in the singleton component. Wherever BackgroundManager is injected, it supplies
 * BackgroundService.BackgroundManager.
 */
package com.norrorio.android.services

import com.norrorio.android.BackgroundManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Background module is responsible for binding [BackgroundService.BackgroundManager]
 * to [BackgroundManager]
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BackgroundModule {

    @Binds
    abstract fun bindBackgroundManager(
        impl: BackgroundService.BackgroundManager
    ): BackgroundManager
}
