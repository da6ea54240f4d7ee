/*
 * Fills the event detail top bar with the page state's avatar, name and date. EventItemInfoContent
 * turns the topbar info into three composable slots and hands them to EventItemInfo, which only
 * arranges them. The avatar and name slots may render nothing, while the date always shows.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norrorio.android.ui.components.KLProfileAvatarImage

class EventItemInfoContent(private val currentPageState: EventDetailsViewModel.PageState) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EventItemInfo(
            modifier = Modifier,
            nameContent = {
                if (currentPageState.topbarInfo.name != null) {
                    // A null name leaves this slot empty, so only the date appears in the column.
                    Text(
                        text = currentPageState.topbarInfo.name,
                        color = MaterialTheme.colors.background,
                        style = MaterialTheme.typography.body1,
                    )
                }
            },
            dateContent = {
                Text(
                    text = currentPageState.topbarInfo.date,
                    color = MaterialTheme.colors.background,
                    style = MaterialTheme.typography.overline
                )
            },
            avatarContent = {
                if (currentPageState.topbarInfo.avatar != null) {
                    // This is skipped when there is no avatar. The 8dp padding around a 32dp image
                    // takes up 48dp of the row's width.
                    KLProfileAvatarImage(
                        avatar = currentPageState.topbarInfo.avatar,
                        style = MaterialTheme.typography.body1,
                        modifier = Modifier
                            .padding(8.dp)
                            .size(32.dp),
                    )
                }
            },
        )
    }
}

/**
 * The avatar, then the name above the date.
 */
@Composable
fun EventItemInfo(
    modifier: Modifier = Modifier,
    nameContent: @Composable () -> Unit,
    dateContent: @Composable () -> Unit,
    avatarContent: @Composable () -> Unit,
) {
    // The avatar sits to the left and is centred vertically against the name and date column.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        avatarContent()
        Column {
            nameContent()
            dateContent()
        }
    }
}
