/*
 * Renders an empty-state screen as a top-aligned, horizontally centered column of an image, an
 * optional message and an optional action button. Every parameter has a default drawn from string
 * and drawable resources, so callers override only what differs.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

/**
 * The defaults call stringResource and painterResource, so they are resolved during composition.
 * Passing message = null hides the text, and the button appears only when onActionClick is
 * non-null, so actionText is unused otherwise.
 */
@Composable
fun KLNotFoundView(
    modifier: Modifier = Modifier,
    message: String? = stringResource(id = R.string.fetch_contacts_fail_message),
    imagePainter: Painter = painterResource(id = R.drawable.ic_no_contact),
    onActionClick: (() -> Unit)? = null,
    actionText: String = stringResource(id = R.string.fetch_contacts)
) {
    // The caller's modifier comes first, then a transparent background, full width and 32 dp of
    // top padding.
    Column(modifier = modifier
        .background(Color.Transparent)
        .fillMaxWidth()
        .padding(top = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // A null contentDescription marks the image as decorative for accessibility services.
        Image(painter = imagePainter,
            contentDescription = null,
            modifier = Modifier.padding(vertical = 16.dp))

        // A null message leaves out the Text entirely rather than drawing an empty line.
        message?.let { msg ->
            Text(
                text = msg,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
        // The button gets a 24 dp gap above it and a fixed 60 dp height, and its label uses the
        // theme's onPrimary color.
        onActionClick?.let { onClick ->
            KLPrimaryButton(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .height(60.dp),
                onButtonClick = onClick,
                text = {
                    Text(
                        text = actionText,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.button
                    )
                }
            )
        }
    }
}
