package com.norrorio.android.ui.settings

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norrorio.android.R
import com.norrorio.android.ui.JobTestSupport
import com.norrorio.android.ui.JobTestSupport.login
import com.norrorio.android.ui.JobTestSupport.shared
import com.norrorio.android.ui.JobTestSupport.viewModel
import com.norrorio.android.ui.JobTestSupport.waitUntil
import com.norrorio.android.ui.MainDrawerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            JobTestSupport.backend
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    @Test
    fun switchesPersistAcrossViewModels() {
        login()
        val settings = viewModel<SettingsViewModel>()
        settings.setMobileDataState(true)
        settings.setShareAnonymousUsageDataState(true)
        waitUntil { settings.useMobileDataState.value && settings.shareAnonymousUsageDataState.value }

        val reopened = viewModel<SettingsViewModel>()
        waitUntil { reopened.useMobileDataState.value && reopened.shareAnonymousUsageDataState.value }
    }

    @Test
    fun autoUploadIsNotOfferedToAnUnpaidUser() {
        login()
        val drawer = viewModel<MainDrawerViewModel>()
        val settings = viewModel<SettingsViewModel>()
        compose.setContent { SettingRoute(settings, drawer) {} }
        compose.waitForIdle()
        compose.onNodeWithText(text(R.string.settings_report)).assertExists()
        compose.onNodeWithText(text(R.string.settings_upload)).assertDoesNotExist()
        assertFalse(settings.automaticUploadState.value)
    }

    @Test
    fun logOutOpensTheLogoutUrlThenClearsTheAppData() {
        login()
        val settings = viewModel<SettingsViewModel>()
        val drawer = viewModel<MainDrawerViewModel>()
        compose.setContent { SettingRoute(settings, drawer) {} }
        compose.onNodeWithText(text(R.string.settings_logout)).performClick()
        val activity = shadowOf(compose.activity)
        waitUntil { activity.peekNextStartedActivity() != null }
        val started = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(shared.loginManager.createLogoutUrl(), started.dataString)
        val activityManager = compose.activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        waitUntil { shadowOf(activityManager).isApplicationUserDataCleared }
    }
}
