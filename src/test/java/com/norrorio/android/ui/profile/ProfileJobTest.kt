package com.norrorio.android.ui.profile

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norrorio.android.R
import com.norrorio.android.ui.JobTestSupport
import com.norrorio.android.ui.JobTestSupport.app
import com.norrorio.android.ui.JobTestSupport.backend
import com.norrorio.android.ui.JobTestSupport.login
import com.norrorio.android.ui.JobTestSupport.shared
import com.norrorio.android.ui.JobTestSupport.viewModel
import com.norrorio.android.ui.JobTestSupport.waitUntil
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.app.rememberNorrorioAppState
import com.norrorio.android.ui.profile.detail.AvatarRoute
import com.norrorio.android.ui.profile.detail.AvatarViewModel
import com.norrorio.android.ui.profile.detail.ProfileDetailsRoute
import com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            JobTestSupport.backend
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun avatarIsCroppedToASquareAndUploaded() {
        val userId = login()
        val photo = File(app().cacheDir, "photo.png")
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo)
        val avatarViewModel = viewModel<AvatarViewModel>("avatarUri" to Uri.fromFile(photo).toString())
        var done = false
        compose.setContent { AvatarRoute(avatarViewModel, {}) { done = true } }
        val save = compose.activity.getString(R.string.save_changes)
        waitUntil { compose.onAllNodesWithText(save).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(save).performClick()
        waitUntil { done }

        val avatarUrl = backend.profiles[userId]!!["avatar"]!!.jsonPrimitive.content
        val bytes = OkHttpClient().newCall(Request.Builder().url(avatarUrl).build()).execute().use { it.body!!.bytes() }
        val avatar = ImageIO.read(bytes.inputStream())
        assertEquals(avatar.width, avatar.height)
    }

    @Test
    fun ownProfileIsRenamedAndItsAvatarRemoved() {
        val userId = login()
        backend.profiles[userId] = JsonObject(backend.profiles[userId]!! + ("avatar" to JsonPrimitive("${backend.url}/files/1")))
        val details = viewModel<ProfileDetailsViewModel>("userId" to userId)
        val loaded = System.currentTimeMillis() + 300 // the saved name is loaded before edits are observed
        waitUntil { System.currentTimeMillis() > loaded }
        details.name.value = "Renamed"
        Snapshot.sendApplyNotifications()
        waitUntil { backend.profiles[userId]!!["name"]?.jsonPrimitive?.content == "Renamed" }

        details.removeAvatar()
        waitUntil { backend.profiles[userId]!!["avatar"] == JsonNull }
    }

    @Test
    fun anotherUsersProfileListsTheCommonEvents() {
        val bob = backend.addAccount("bob@mail.example", "Bob", 46701234567)
        backend.addAccount("ann@mail.example", "Ann", 46709876543)
        login()
        runBlocking {
            val event = shared.collectionRepository.createCollection("Common trip")
            shared.collectionRepository.share(event.id, listOf("46701234567"))
            shared.collectionRepository.prefetchCollections()
            shared.publicProfileRepository.updateAllProfiles()
        }
        val details = viewModel<ProfileDetailsViewModel>("userId" to bob.id)
        compose.setContent {
            CompositionLocalProvider(LocalAppState provides rememberNorrorioAppState()) {
                ProfileDetailsRoute(details, {}, {}, {}, {}, {}, {})
            }
        }
        waitUntil { compose.onAllNodesWithText("Common trip").fetchSemanticsNodes().isNotEmpty() }
    }
}
