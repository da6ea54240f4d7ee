package com.norrorio.android.ui.inbox.event

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2

/**
 * Singleton composable lambdas used by the event content screen.
 */
public object `ComposableSingletons$EventContentKt` {
  /**
   * Label of the share select top bar action button.
   */
  internal val shareSelectButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.share_select_button_title),
      style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface),
    )
  }

  /**
   * One dp high, full width separator line.
   */
  internal val separatorLine: @Composable AnimatedVisibilityScope.() -> Unit = {
    Spacer(
      Modifier
      .height(1.dp)
      .fillMaxWidth()
      .background(MaterialTheme.colors.onsurface2)
    )
  }

  /**
   * Close icon tinted with the surface color.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(com.norrorio.android.R.drawable.ic_close), contentDescription = null,
        tint = MaterialTheme.colors.surface)
  }

  /**
   * Label of the close text button.
   */
  internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.close),
      style = MaterialTheme.typography.subtitle1,
    )
  }

  /**
   * Label of the upload progress "resend all" text button.
   */
  internal val resendAllButtonText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.upload_progress_resend_all), color = MaterialTheme.colors.primary,
        style = MaterialTheme.typography.body1)
  }

  /**
   * Label of the action button shown on an empty event.
   */
  internal val emptyEventButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.event_detail_empty_actionbtn),modifier = Modifier.padding(horizontal = 56.dp, vertical=8.dp),
     style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center)
  }
}
