/*
 * Makes Dagger inject UrlCreatorProduction wherever a UrlCreator is requested.
 */
package com.norrorio.android.api

import dagger.Binds
import dagger.Module

@Module
interface ApiModule {
    @Binds
    fun bindUrlCreator(impl: UrlCreatorProduction): UrlCreator
}
