/*
 * Renders the body of the direct-share bottom sheet: a horizontally scrolling strip of the chosen
 * contacts above a row with a close button and a confirm button. It holds no state of its own. The
 * caller owns the selected list and receives every user action through the three callbacks, so a
 * removal shows only after the caller recomposes with a shorter list.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.coloredShadow
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSecondaryButton
import com.norrorio.shared.network.model.Contact

@Composable
fun SelectedContactBottomSheetContent(
    selectedContact: List<Contact>,
    onSelectedContactRemove: (Contact) -> Unit,
    onConfirmButtonClick: () -> Unit,
    onCloseButtonClick: () -> Unit,
) {
    // Copies the theme's medium shape with both bottom corners squared, so only the top corners
    // round. It is used as the clip shape of the white background below.
    val shape = MaterialTheme.shapes.medium.copy(
        bottomStart = CornerSize(0),
        bottomEnd = CornerSize(0)
    )
    // Padding comes first in the modifier chain, so the shadow and the white background both start
    // 8dp below the top of the space the sheet is given.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .coloredShadow(
                alpha = 0.2f,
                borderRadius = 24.dp,
                shadowRadius = 8.dp
            )
            .background(Color.White, shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // LazyRow lets a long selection scroll sideways. contentPadding puts 16dp before the first
        // item and after the last, while spacedBy puts 16dp between neighbours. An empty list
        // still leaves a row taking its 32dp of vertical padding.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            // Each item passes whatever contact SelectedContactItem hands to its remove callback
            // straight to the caller, and nothing is filtered here. With three contacts, a removal
            // keeps showing three until the caller supplies the updated list.
            items(selectedContact) { contact ->
                SelectedContactItem(
                    contact = contact,
                    onRemoveIconClick = {
                        onSelectedContactRemove(it)
                    }
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .align(Alignment.Start),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            KLSecondaryButton(
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        tint = LocalContentColor.current,
                        contentDescription = ""
                    )
                },
                modifier = Modifier
                    .size(56.dp)
                    .align(Alignment.CenterVertically),
                onButtonClick = onCloseButtonClick
            )

            // In a Row, fillMaxWidth takes only the width left after the 56dp close button. The
            // 16dp start padding sits inside that width and forms the gap between the two buttons.
            KLPrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .padding(start = 16.dp)
                    .align(Alignment.CenterVertically)
                    .fillMaxWidth(),
                text = {
                    Text(
                        style = MaterialTheme.typography.body2,
                        color = LocalContentColor.current,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        text = stringResource(R.string.direct_share_screen_bottom_sheet_confirm_header)
                    )
                },
                onButtonClick = onConfirmButtonClick
            )
        }
    }
}
