/*
 * Reusable Compose content lambdas for the participants screen: a close label, an add-contacts row
 * with an icon and text, an administration heading, and cancel/confirm labels for granting admin,
 * revoking admin and removing a participant. Most are RowScope extension lambdas, the same shape
 * as a Material Button content slot, so they can be passed straight in as button content.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

/**
 * Named apart from the ComposableSingletons$ParticipantsViewKt class that the Compose compiler
 * makes for ParticipantsView.kt. Every lambda here captures no outer state, so each is built once and the same instance is reused
 * on every recomposition.
 */
object ComposableSingletonsParticipantsViewKt {
	/**
	 * The caption style is copied with the theme's onSurface color, so the label follows light and
	 * dark themes.
	 */
	internal val closeButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close), style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface)) }
	/**
	 * Fills its whole slot and places the icon, then the label, from the start edge, both centered
	 * vertically.
	 */
	internal val addContactsButtonContent: @Composable () -> Unit = {
		Row(modifier = Modifier
				.fillMaxSize()
				, horizontalArrangement = Arrangement.Start
				, verticalAlignment = Alignment.CenterVertically) {
			// A null content description marks the icon as decorative, so accessibility services
			// read only the label beside it.
			Image(painterResource(R.drawable.ic_plus_in_circle), null, modifier = Modifier.padding(end = 8.dp))
			Text(stringResource(R.string.add_contacts))
		}

	}
	/**
	 * Overline typography, centered, with small padding around the text.
	 */
	internal val administrationTitle: @Composable () -> Unit = {
		Text(stringResource(R.string.administration)
			, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
			, textAlign = TextAlign.Center
			, style = MaterialTheme.typography.overline)
	}
	/**
	 * Cancel labels use a fixed black color, unlike the confirm labels, which take the theme's
	 * onPrimary color.
	 */
	internal val grantAdminCancelText: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.cancel)
			, color = Color.Black
			, style = MaterialTheme.typography.button)
	}
	/**
	 * The align modifier is available only because the receiver is RowScope.
	 */
	internal val grantText: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.grant)
			, modifier = Modifier.align(Alignment.CenterVertically)
			, color = MaterialTheme.colors.onPrimary
			, textAlign = TextAlign.Center
			, style = MaterialTheme.typography.button)
	}
	/**
	 * Renders the same as the other two cancel labels.
	 */
	internal val revokeAdminCancelText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel), color = Color.Black, style = MaterialTheme.typography.button) }
	/**
	 * Same layout as grantText; only the string differs.
	 */
	internal val revokeText: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.revoke)
			, modifier = Modifier.align(Alignment.CenterVertically)
			, color = MaterialTheme.colors.onPrimary
			, textAlign = TextAlign.Center
			, style = MaterialTheme.typography.button)
	}
	internal val removeParticipantCancelText: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.cancel)
			, color = Color.Black
			, style = MaterialTheme.typography.button)
	}
	/**
	 * Same layout as grantText and revokeText, showing the remove string.
	 */
	internal val removeText: @Composable RowScope.() -> Unit = {
		Text(stringResource(R.string.remove)
			, modifier = Modifier.align(Alignment.CenterVertically)
			, color = MaterialTheme.colors.onPrimary
			, textAlign = TextAlign.Center
			, style = MaterialTheme.typography.button)
	}
}
