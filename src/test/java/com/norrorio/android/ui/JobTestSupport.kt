package com.norrorio.android.ui

import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.applications.Application
import com.norrorio.android.applications.Application_HiltComponents
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.network.ServerSetting
import com.norrorio.stubs.BackendStandIn
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Helpers for the job tests of this area: the backend stand-in, a browser login, view models from the app's DI. */
object JobTestSupport {
    val backend: BackendStandIn by lazy {
        BackendStandIn().start().also { System.setProperty("norrorio.server", it.url) }
    }

    fun app(): Application = ApplicationProvider.getApplicationContext()

    val shared: SharedContainer get() = app().shared

    /** Plays the browser: opens the app's login URL, takes the code and state of the redirect and completes the login. */
    fun login(): String = runBlocking {
        val client = OkHttpClient.Builder().addInterceptor(ServerSetting).followRedirects(false).build()
        val request = Request.Builder().url(shared.loginManager.createLoginUrl(false)).build()
        val location = Uri.parse(client.newCall(request).execute().use { it.header("Location")!! })
        shared.loginManager.completeLogin(location.getQueryParameter("code")!!, location.getQueryParameter("state")!!)
        shared.loginManager.requireLoginInfo().userId
    }

    /** The view model the app's Hilt view model component builds for these saved-state arguments. */
    inline fun <reified VM : ViewModel> viewModel(vararg args: Pair<String, Any?>): VM {
        val singleton = (app() as GeneratedComponentManagerHolder).generatedComponent() as Application_HiltComponents.SingletonC
        val retained = singleton.retainedComponentBuilder().build() as Application_HiltComponents.ActivityRetainedC
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val activityComponent = retained.activityComponentBuilder().activity(activity).build() as Application_HiltComponents.ActivityC
        val viewModelComponent = activityComponent.getViewModelComponentBuilder()
            .savedStateHandle(SavedStateHandle(mapOf(*args)))
            .viewModelLifecycle(RetainedLifecycleImpl())
            .build() as Application_HiltComponents.ViewModelC
        return viewModelComponent.getHiltViewModelMap()[VM::class.java.name]!!.get() as VM
    }

    /** Runs the main looper and waits (up to 10 s) until [condition] holds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
