/*
 * Shows the screen a user sees after SMS verification succeeds. A scaffold puts a titled top bar
 * above a raised surface, and that surface holds a congratulation message with an image and a
 * centred Done button. The composable keeps no state of its own, and its only way out is the
 * onDoneClick callback the caller passes in.
 */
package com.norrorio.android.ui.verification.pages.verificationsuccess

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.ui.components.KLNotFoundView
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.PrimaryButtonText
import com.norrorio.android.ui.components.KLTopAppBar

@Composable
internal fun VerificationSuccess(
    onDoneClick: () -> Unit
) {
    // The scaffold hands its content paddingValues, and the surface applies them so that it is not
    // drawn under the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            KLTopAppBar(title = stringResource(R.string.sms_verification))
        }
    ) { paddingValues ->
        Surface(
            modifier = Modifier.padding(paddingValues),
            shape = MaterialTheme.shapes.medium.copy(
                bottomEnd = ZeroCornerSize,
                bottomStart = ZeroCornerSize
            ),
            color = MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            // With Arrangement.Top, the message sits first and the button stacks directly below it
            // rather than at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                KLNotFoundView(
                    message = stringResource(R.string.verification_congrats),
                    imagePainter = painterResource(id = R.drawable.ic_sms_verification)
                )
                // The 32dp horizontal text padding widens the button, and the click is forwarded
                // unchanged to onDoneClick.
                KLPrimaryButton(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterHorizontally),
                    text = {
                        PrimaryButtonText(
                            str = stringResource(R.string.done),
                            modifier = Modifier.padding(horizontal = 32.dp)
                        )
                    },
                    onButtonClick = onDoneClick
                )
            }
        }
    }
}
