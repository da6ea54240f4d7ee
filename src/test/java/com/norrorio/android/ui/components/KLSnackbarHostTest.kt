/*
 * Drives KLSnackbarHost through every SnackbarType. Each showSnackbar call is launched in its own
 * coroutine, and the test waits for currentSnackbarData to appear, clicks the text, then waits for
 * that coroutine to complete before trying the next type.
 */
package com.norrorio.android.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KLSnackbarHostTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun eachTypeShowsItsMessageAndAClickDismissesIt() {
        val state = KLSnackbarHostState()
        compose.setContent { MaterialTheme { KLSnackbarHost(state) } }
        KLSnackbarHostState.SnackbarType.values().forEach { type ->
            @Suppress("OPT_IN_USAGE")
            val shown = GlobalScope.launch { state.showSnackbar("message $type", type) }
            compose.waitUntil(5_000) { state.currentSnackbarData != null }
            compose.onNodeWithText("message $type").assertExists().performClick()
            compose.waitUntil(5_000) { shown.isCompleted }
        }
    }
}
