/*
 * Draws a header block inside a lazy list item: an optional title line, then a row of participant
 * avatars, an optional add-participant button, an optional sort button and a settings button.
 * Every input comes in through the constructor, and the composable keeps no state of its own. What
 * appears is decided by string equality checks on userRole against "owner" and on
 * state.collectionPrivacyMode, plus whether mediaPagingData has any items. Clicks go straight back
 * to the caller's lambdas, and the sort button sends a fixed action sheet value through
 * setCurrentActionSheet.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.R
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.lead2
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.Avatar
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.ParticipantView
import com.norrorio.android.ui.components.AvatarSize
import com.norrorio.android.ui.inbox.EventActionSheetScreen

/**
 * The modifier field is applied only to the settings button box, not to the outer column or the
 * row.
 */
class StaggeredGridItem(
    private val state: EventViewModel.State,
    private val userRole:String,
    private val onSettingClick: () -> Unit,
    private val participants: List<Avatar>,
    private val participantsCount: Int,
    private val onParticipantClick: () -> Unit,
    private val onParticipantPlusClick:()->Unit,
    private val mediaPagingData:LazyPagingItems<*>?,
    private val setCurrentActionSheet: (EventActionSheetScreen) -> Unit,
    private val modifier: Modifier,
    ) {
    /**
     * Declared as an operator extension on LazyItemScope, so it can be invoked only where a
     * LazyItemScope receiver and this object are both in scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A set title always takes priority; otherwise only the owner gets a clickable
            // placeholder line, and any other role gets no title line at all.
            if (state.titleSet) {
                Text(
                    text = state.title,
                    modifier = Modifier,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.lead1,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            } else if (userRole == "owner") {
                // When collectionTitle is null or empty, the create-new string resource is shown
                // instead. Clicking it calls onSettingClick, the same callback as the settings
                // button.
                Text(
                    text = if (state.collectionTitle.isNullOrEmpty()) {
                        stringResource(id = R.string.event_detail_title_create_new)
                    } else {
                        state.collectionTitle
                    },
                    modifier = Modifier.clickable { onSettingClick() },

                    color = MaterialTheme.colors.onSurface3,
                    style = MaterialTheme.typography.lead2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // At most the first five avatars are passed. For example, a list of 8 yields
                // subList(0, 5), while participantsCount is passed unchanged beside it.
                ParticipantView(
                    avatars = if(participants.size > 5) participants.subList(0, 5) else participants,
                    participantCount = participantsCount,
                    onClick = onParticipantClick
                )
                // Anyone sees the add button when the mode is "forwardable", but only the owner
                // sees it when the mode is "restrict". Any other mode value hides it.
                if (state.collectionPrivacyMode == "forwardable" ||
                    (state.collectionPrivacyMode == "restrict" && userRole == "owner")
                ) {
                    AddParticipantCircleButton(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(AvatarSize),
                        onClick = onParticipantPlusClick
                    )
                }
                // The weighted spacer takes the leftover width, which pushes the sort and settings
                // buttons to the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // Null paging data counts as zero items. The sort button is shown only while the
                // paging items report a count above zero.
                if ((mediaPagingData?.itemCount ?: 0) > 0) {
                    KLIconButton(
                        modifier = Modifier
                            .size(36.dp)
                            .background(
                                color = MaterialTheme.colors.onPrimary,
                                shape = MaterialTheme.shapes.medium.copy(CornerSize(32))
                            )
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colors.onsurface2,
                                shape = MaterialTheme.shapes.medium.copy(CornerSize(32))
                            )
                            .padding(8.dp),
                        onClick = { setCurrentActionSheet(EventActionSheetScreen.SortActionSheet) },
                        painter = painterResource(id = R.drawable.ic_filter),
                        tint = MaterialTheme.colors.onSurface3
                    )
                    // The gap lives inside the condition, so when the sort button is hidden, the
                    // settings button follows the spacer with no gap.
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // CornerSize with an Int is a percentage, so the 36dp box gets corners of about
                // 11.5dp. Clip comes before clickable, which keeps the click indication inside
                // that rounded shape. The caller's modifier is applied first, ahead of the size
                // and styling.
                Box(
                    modifier = modifier
                        .size(36.dp)
                        .background(
                            color = MaterialTheme.colors.onPrimary,
                            shape = MaterialTheme.shapes.medium.copy(CornerSize(32))
                        )
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colors.onsurface2,
                            shape = MaterialTheme.shapes.medium.copy(CornerSize(32))
                        )
                        .clip(MaterialTheme.shapes.medium.copy(CornerSize(32)))
                        .clickable { onSettingClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_more),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface3)
                    )
                    // The dot overlays the top-right corner of the box and shows only to the owner
                    // while state.showSettingDot is true. Color.Unspecified leaves the drawable's
                    // own colors untinted.
                    if (state.showSettingDot && userRole == "owner") {
                        Icon(
                            modifier = Modifier
                                .padding(4.dp)
                                .align(Alignment.TopEnd),
                            painter = painterResource(id = R.drawable.ic_setting_dot),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
