package com.norrorio.android.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.theme.onsurface2

/**
 * The RowScope receiver lets this fill slots typed RowScope.() -> Unit, such as app bar actions.
 * The text colour comes from the caption style's copy, not the content colour.
 */
val cancelActionLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.cancel),
        style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface),
    )
}

/**
 * A screen top app bar.
 *
 * @param title                     The text in the top bar
 * @param modifier                  Modifier for the top bar
 * @param actions                   Icons on the right side of the top bar
 * @param horizontalPadding         Horizontal spacing around the bar contents
 * @param contentPadding            The content padding for the top bar
 * @param navIcon                   Icon on the left side of the top bar. Must include as a composable.
 * @param navTitle                  The title content, shows [title] by default
 * @param contentColor              The color for contents in the top bar
 * @param backgroundColor           The background color for the top bar
 */
@Composable
fun KLTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    actions: @Composable (RowScope.() -> Unit)? = null,
    horizontalPadding: Dp = 16.dp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    navIcon: @Composable (() -> Unit)? = null,
    navTitle: @Composable () -> Unit = { TopBarTitle(title) },
    contentColor: Color = MaterialTheme.colors.onBackground,
    backgroundColor: Color = MaterialTheme.colors.background,
) {
    TopAppBar(
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = 0.dp,
        contentPadding = contentPadding
    ) {
        // Left part (nav icon and title) takes the remaining width, actions stay on the right
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets a long title shrink (the default TopBarTitle ellipsizes at one line)
            // instead of pushing the actions off screen.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without a nav icon, a spacer of horizontalPadding keeps the title off the left
                // edge. A given navIcon gets no leading spacer, so it sets its own inset.
                when (navIcon) {
                    null -> Spacer(Modifier.width(horizontalPadding))

                    else -> navIcon()
                }
                navTitle()
            }
            // This gap is added even when actions is null, so with the 16dp default the title ends
            // 32dp (this gap plus the trailing one) from the right edge.
            Spacer(Modifier.width(horizontalPadding))
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Actions run in this Row's scope, so they can use RowScope modifiers and line up
                // at the end.
                actions?.invoke(this)
                // Keeps the last action horizontalPadding away from the right edge.
                Spacer(Modifier.width(horizontalPadding))
            }
        }
    }
}
/**
 * Defaults to one centered line that ends with an ellipsis when too long.
 */
@Composable
fun TopBarTitle(
    title: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h6,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = 1,
    textAlign: TextAlign = TextAlign.Center,
    color: Color = MaterialTheme.colors.onSurface
) {
    Text(
        text = title,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style
    )
}
/**
 * Opt-in is needed for the clickable Surface overload.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TopBarActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = MaterialTheme.colors.onsurface2,
    borderStroke: BorderStroke? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    content: @Composable RowScope.() -> Unit = {}
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp)),
        color = backgroundColor,
        border = borderStroke,
        interactionSource = interactionSource
    ) {
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }
}
