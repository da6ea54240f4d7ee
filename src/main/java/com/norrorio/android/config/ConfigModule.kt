/*
 * Hilt binding that supplies FirebaseConfigProvider wherever a ConfigProvider is injected in the
 * singleton component.
 */
package com.norrorio.android.config

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface ConfigModule {

    @Binds fun bindConfigProvider(provider: FirebaseConfigProvider): ConfigProvider
}
