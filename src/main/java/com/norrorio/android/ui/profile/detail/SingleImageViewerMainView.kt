/*
 * Displays one image full screen under a top bar whose only control is a back arrow that calls
 * navigateUp. The avatar string is turned into a Coil request by coilImageRequest, using the
 * current context, and AsyncImage loads it. The bar and the screen share the background2 color, so
 * the bar blends into the viewer.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImage

import com.norrorio.android.R
import com.norrorio.android.common.theme.background2
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.util.coilImageRequest

@Composable
fun SingleImageViewerMainView(avatar: String, navigateUp: () -> Unit) {
    // The scaffold passes innerPadding to its content, and applying it after fillMaxSize keeps the
    // image below the top bar rather than under it. ContentScale.FillWidth scales the image to the
    // available width and keeps its aspect ratio, whatever height results.
    Scaffold(
        topBar = {
            KLTopAppBar(
                title = "",
                navIcon = {
                    KLIconButton(
                        onClick = navigateUp,
                        painter = painterResource(id = R.drawable.ic_arrow_back),
                        tint = MaterialTheme.colors.secondary,
                    )
                },
                backgroundColor = MaterialTheme.colors.background2
            )
        },
        backgroundColor = MaterialTheme.colors.background2,
        content = { innerPadding ->
            AsyncImage(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentScale = ContentScale.FillWidth,
                model = coilImageRequest(LocalContext.current, avatar),
                contentDescription = ""
            )
        }
    )
}
