/*
 * Renders a string resource through ClickableText, coloring each URL span and tagging its range
 * with the span's URL under the "link" annotation. The annotated string is remembered per resource
 * id and the click handler per string and callback, so a tap maps its character offset to the
 * first link covering it.
 */
package com.norrorio.android.common

import android.text.SpannedString
import android.text.style.URLSpan
import androidx.annotation.StringRes
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString

/**
 * Shows a string resource with its URL spans colored and clickable.
 * A click on a link passes the link's URL to [onClickLink].
 */
@Composable
fun WebLinkText(
    @StringRes textResource: Int,
    modifier: Modifier = Modifier,
    linkColor: Color = MaterialTheme.colors.primary,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    onClickLink: ((String) -> Unit)? = null
) {

    val context = LocalContext.current

    // Keyed only on textResource, so changing linkColor alone does not restyle an already built
    // string.
    val privacyString = remember(textResource) {
        buildAnnotatedString {
            val text = context.getText(textResource)
            val spanned = SpannedString.valueOf(text)
            // The plain text goes in first so span offsets from the spanned copy line up
            // one-to-one with offsets in the annotated string.
            append(spanned.toString())
            spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                addStyle(SpanStyle(color = linkColor), start, end)
                addStringAnnotation("link", span.url, start, end)
            }
        }
    }

    val clickableTextCallback = remember(privacyString, onClickLink) {
        { pos: Int ->
            privacyString.getStringAnnotations(pos, pos)
                .firstOrNull()
                ?.let { onClickLink?.invoke(it.item) }
            Unit
        }
    }

    ClickableText(
        text = privacyString,
        modifier = modifier,
        style = textStyle,
        onClick = clickableTextCallback
    )
}
