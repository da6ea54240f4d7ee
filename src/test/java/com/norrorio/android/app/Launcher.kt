package com.norrorio.android.app

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.norrorio.android.R
import com.norrorio.android.ui.MainDrawerActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app from StartActivity under Robolectric against the backend stand-in,
 * plays the host and the browser for the login redirect, and saves a screenshot of each screen it reaches under
 * target/screens/. Run: bash build.sh test -o -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 * The screenshots are taken on a phone-sized screen at xxhdpi, as on most phones, so that the words on the small icons
 * can be read.
 */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher : AppTestBase() {
    private var shots = 0

    private fun shoot(scenario: ActivityScenario<out Activity>, name: String) {
        settle(1_500)
        scenario.onActivity { println("screen: " + screenshot(it, "%02d-%s".format(++shots, name)).absolutePath) }
    }

    private fun step(name: String, block: () -> Unit) =
        runCatching(block).onFailure { println("launcher: $name not reached: $it") }.isSuccess

    @Test
    fun run() {
        standIn.addAccount("demo@example.com", "Demo User", 46700000099)
        val welcome = launchStart()
        step("welcome") { waitForText(string(R.string.onboarding_login)); shoot(welcome, "welcome") }
        click(string(R.string.onboarding_login))
        val redirect = browse(nextStarted("the browser") { it.action == Intent.ACTION_VIEW }.data!!)
        welcome.close()
        val start = launchStart(Intent(Intent.ACTION_VIEW, redirect))
        shoot(start, "complete-login")
        val mainIntent = nextStarted("MainDrawerActivity") { it.component?.className == MainDrawerActivity::class.java.name }
        listOf(
            "events" to null,
            "photos" to "norrorio://photos",
            "profile" to "norrorio://profile",
            "settings" to "norrorio://settings",
            "upgrade" to "norrorio://upgrade",
            "free-up-space" to "norrorio://free_space",
        ).forEach { (name, link) ->
            step(name) {
                val intent = Intent(mainIntent).apply { link?.let { putExtra("Deeplink", it) } }
                ActivityScenario.launch<MainDrawerActivity>(intent).use { main ->
                    settle(3_000)
                    shoot(main, name)
                }
            }
        }
    }
}
