/*
 * Shows a date title for the current pager item in a start-aligned, vertically centred row, using
 * the pattern yyyy-MM-dd HH:mm. It prefers guessedTakenAt, parsed as an RFC 3339 string, and falls
 * back to takenAt taken as epoch milliseconds. The row stays empty when the list is empty, the
 * page is out of range, the item is null, or neither date field is set.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norrorio.android.DateUtils
import com.norrorio.android.ui.components.TopBarTitle
import com.norrorio.android.ui.inbox.details.Media
import com.norrorio.android.util.DateFormatter
import java.util.Date

@OptIn(ExperimentalFoundationApi::class)
internal class TopBarTitleContent(
    private val mediaList: List<Media?>,
    private val pagerState: PagerState,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val isMediaListNotEmpty = mediaList.isNotEmpty()
            val isCurrentPageValid = pagerState.currentPage < mediaList.size
            // Same bounds guard as the action sheet: a page index at or past mediaList.size
            // renders no title.
            if (isMediaListNotEmpty && isCurrentPageValid) {
                // Get the current media item
                val currentMedia = mediaList[pagerState.currentPage]

                // The run fallback covers the case where currentMedia or guessedTakenAt is null.
                currentMedia?.guessedTakenAt?.let {
                    // parseRfc3339's result goes to Date(long), so it is used as epoch
                    // milliseconds; the minute-precision pattern drops seconds.
                    val sanitizedUrl = DateFormatter.formatWithPattern(
                        Date(DateUtils.parseRfc3339(it)),
                        "yyyy-MM-dd HH:mm"
                    )
                    TopBarTitle(
                        title = sanitizedUrl,
                        style = MaterialTheme.typography.body1,
                        color = MaterialTheme.colors.secondary
                    )
                } ?: run {
                    // Fall back to takenAt, given in epoch milliseconds
                   currentMedia?.takenAt?.let {
                        // toLong() feeds takenAt to Date(long), and the shared pattern keeps both
                        // branches' titles in the same form.
                        val sanitizedUrl = DateFormatter.formatWithPattern(
                            Date(it.toLong()),
                            "yyyy-MM-dd HH:mm"
                        )
                        TopBarTitle(
                            title = sanitizedUrl,
                            style = MaterialTheme.typography.body1,
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
            }
        }
    }
}
