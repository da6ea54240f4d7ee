/*
 * Supplies the shared SDK's services to Hilt's singleton component. providesAndroidShared builds
 * one AndroidShared from the application context and a SharedConfiguration. Every other provider
 * hands out a member of that one container or, in providesShared, the container itself under its
 * wider type. Those other providers are unscoped, so each injection calls them again, but they all
 * read from the single container.
 */
package com.norrorio.android.shared

import android.content.Context

import com.norrorio.android.R
import com.norrorio.shared.AndroidShared
import com.norrorio.shared.AndroidSharedContainer
import com.norrorio.shared.SharedConfiguration
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.login.LoginConfiguration
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.photos.MyPhotosService
import com.norrorio.shared.publicprofile.PublicProfileRepository
import com.norrorio.shared.upload.UploadHelper
import com.norrorio.shared.usersettings.UserSettingRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides implemented entities of the shared SDK
 */
@Module
@InstallIn(SingletonComponent::class)
object SharedProvider {

    /**
     * Unscoped, so each injection builds a new configuration; the login redirect and base URLs are
     * read from string resources at that moment.
     */
    @Provides
    fun providesSharedConfiguration(
        @ApplicationContext applicationContext: Context
    ): SharedConfiguration {
        val loginConfiguration = LoginConfiguration(
            clientId = "YOUR_CLIENT_ID",
            clientSecret = "YOUR_CLIENT_SECRET",
            redirectUrl = applicationContext.getString(R.string.login_redirect_uri),
            baseUrl = applicationContext.getString(R.string.login_base_url)
        )
        return SharedConfiguration(
            userAgent = "ExampleAndroidApp/1.37.3",
            loginConfiguration = loginConfiguration
        )
    }

    /**
     * Singleton scoped, so every request for AndroidSharedContainer receives the same
     * AndroidShared, and the providers below all read from that one instance.
     */
    @Provides
    @Singleton
    fun providesAndroidShared(
        @ApplicationContext applicationContext: Context,
        sharedConfiguration: SharedConfiguration
    ): AndroidSharedContainer {
        // Runs once for the component's lifetime because of @Singleton.
        return AndroidShared(applicationContext, sharedConfiguration)
    }

    /**
     * Reads the property from the singleton container on every injection; whether that yields the
     * same object each time depends on AndroidShared.
     */
    @Provides
    fun providesPagingCollectionRepository(
        androidSharedContainer: AndroidSharedContainer
    ): PagingCollectionRepository {
        return androidSharedContainer.pagingCollectionRepository
    }

    @Provides
    fun providesUploadHelper(
        androidSharedContainer: AndroidSharedContainer
    ): UploadHelper {
        return androidSharedContainer.uploadHelper
    }

    @Provides
    fun providesPublicProfileRepository(
        androidSharedContainer: AndroidSharedContainer
    ): PublicProfileRepository {
        return androidSharedContainer.publicProfileRepository
    }

    @Provides
    fun providesLoginManager(
        androidSharedContainer: AndroidSharedContainer
    ): LoginManager {
        return androidSharedContainer.loginManager
    }

    @Provides
    fun providesPhotosService(
        androidSharedContainer: AndroidSharedContainer
    ): MyPhotosService {
        return androidSharedContainer.photosService
    }

    @Provides
    fun providesUserSettingsRepository(
        androidSharedContainer: AndroidSharedContainer
    ): UserSettingRepository {
        return androidSharedContainer.userSettingRepository
    }

    /**
     * Returns the same instance under the SharedContainer type, so code injecting SharedContainer
     * and code injecting AndroidSharedContainer share one object.
     */
    @Provides
    fun providesShared(androidSharedContainer: AndroidSharedContainer): SharedContainer {
        return androidSharedContainer
    }
}
