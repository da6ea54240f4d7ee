/*
 * Composable helpers that get the activity's fragment manager and expose fragment results for a
 * key as Compose state.
 */
package com.norrorio.android.util

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.norrorio.android.findActivity

@Composable
internal fun rememberActivityFragmentManager(): FragmentManager {
    val context = LocalContext.current
    // Cached per context; throws unless the activity found is a FragmentActivity.
    return remember(context) { (context.findActivity() as FragmentActivity).supportFragmentManager }
}

@Composable
internal fun FragmentManager.getResultState(resultKey: String): State<Bundle> {
    val owner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Holds an empty Bundle until the first result arrives, and each new result replaces it.
    return produceState(Bundle(), key1 = coroutineScope.coroutineContext) {
        setFragmentResultListener(resultKey, owner) { _, bundle ->
            value = bundle
        }

        // Unregisters the listener when this state leaves composition.
        awaitDispose {
            clearFragmentResultListener(resultKey)
        }
    }
}
