/*
 * Builds the upgrade screen in Jetpack Compose as stateless composables that take all data and
 * actions from the caller. UpgradeMainView lays out a top bar with a back button over a scrolling
 * column. The column holds UpgradeInfoBox, which lists three feature rows through UpgradeInfoItem,
 * and then ConfirmBox, which shows the price and the upgrade button. The price string and both
 * click callbacks are passed down unchanged, so the caller owns navigation and the purchase logic.
 */
package com.norrorio.android.ui.upgrade

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.KLWarningBox

/**
 * The suppression is needed because the content lambda never reads the PaddingValues that Scaffold
 * hands it, so the column is not inset by the top bar's height.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun UpgradeMainView(
    upgradePrice: String,
    onBackClick: () -> Unit,
    upgrade: () -> Unit,
) {
    Scaffold(
        topBar = {
            KLTopAppBar(
                title = stringResource(id = R.string.upgrade_page_title),
                navIcon = {
                    KLIconButton(
                        onClick = onBackClick,
                        painter = painterResource(id = R.drawable.ic_arrow_back),
                    )
                },
            )
        },
        content = {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Declaration order sets the stacking: the feature list comes first and the
                // confirm box sits below it, with a 16.dp gap from ConfirmBox's own top padding.
                UpgradeInfoBox()
                ConfirmBox(upgradePrice = upgradePrice, upgrade = upgrade)
            }
        },
    )
}

/**
 * Reuses the upgrade page title as the card title and formats upgradePrice into the duration
 * string, so the price text arrives already formatted from the caller.
 */
@Composable
private fun ConfirmBox(
    upgradePrice: String,
    upgrade: () -> Unit,
) {
    KLWarningBox(
        modifier = Modifier.padding(top = 16.dp),
        title = stringResource(id = R.string.upgrade_page_title),
        description = stringResource(id = R.string.upgrade_price_duration, upgradePrice),
        actionButton = {
            KLButton(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .height(56.dp),
                onClick = upgrade,
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = MaterialTheme.colors.onPrimary,
                ),
                cornerSize = CornerSize(16.dp),
                content = upgradeNowButton,
            )
        },
        backgroundColor = MaterialTheme.colors.surface,
    )
}

/**
 * The three feature rows are fixed here and take no parameters, so changing the list means editing
 * this function.
 */
@Composable
private fun UpgradeInfoBox() {
    // The border comes before the background in the chain, so its stroke is drawn over the filled
    // background. Both use the same 16.dp corner shape so their outlines match. The padding comes
    // last and insets only the children, with a larger 56.dp bottom inset.
    Column(
        modifier = Modifier
            .border(
                border = BorderStroke(1.dp, MaterialTheme.colors.onsurface2),
                shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp)),
            )
            .background(
                color = MaterialTheme.colors.surface,
                shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp)),
            )
            .padding(16.dp, 16.dp, 16.dp, 56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        UpgradeInfoItem(
            R.drawable.ic_unlimited_space,
            stringResource(R.string.onboarding_unlimited_title),
            stringResource(R.string.upgrade_unlimited_description),
            true
        )

        UpgradeInfoItem(
            R.drawable.ic_freeup_space,
            stringResource(R.string.free_up_space_header),
            stringResource(R.string.upgrade_freeup_description),
            true
        )

        // The last row passes false so no divider is drawn under it. The two rows above pass true
        // to separate themselves from the next row.
        UpgradeInfoItem(
            R.drawable.ic_album,
            stringResource(R.string.navigation_album_header),
            stringResource(R.string.album_promo_dialog_description),
            false
        )
    }
}

/**
 * needSpacerLine defaults to false, so a caller that omits it gets a row without a trailing
 * divider.
 */
@Composable
private fun UpgradeInfoItem(@DrawableRes icon: Int, title: String, description: String, needSpacerLine: Boolean = false) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The icon has a null contentDescription, so accessibility services treat it as decorative
        // and rely on the title text.
        Image(painter = painterResource(id = icon), contentDescription = null)
        Column(
            modifier = Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.onSecondary,
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(Modifier.size(16.dp))
            Text(
                text = description,
                color = MaterialTheme.colors.onSecondary,
                style = MaterialTheme.typography.body2
            )
            // The divider is inside the text column, not the Row, so it starts after the icon and
            // its 8.dp gap instead of spanning the whole row.
            if (needSpacerLine) {
                // The padding comes before the height and background, so only the 1.dp line is
                // filled. The divider takes up 24 + 1 + 24 = 49.dp of vertical space.
                Spacer(
                    modifier = Modifier
                        .padding(vertical = 24.dp)
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.onsurface2)
                )
            }
        }
    }
}
