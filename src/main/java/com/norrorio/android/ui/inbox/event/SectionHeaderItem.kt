/*
 * Renders the month-and-year separator at the start of a section of paged event media. It reads
 * the item at sectionStart and picks the date that matches the current sort. That string is parsed
 * as RFC 3339 and formatted before being handed to DateSeparator.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.DateUtils
import com.norrorio.android.util.DateFormatter
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionMedia

import java.util.Date

/**
 * Being private, the class can be used only within this file. sectionStart is the paging index of
 * the section's first item.
 */
private class SectionHeaderItem(
    private val state: EventViewModel.State,
    private val mediaPagingData: LazyPagingItems<CombinedCollectionMedia>,
    private val sectionStart: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // peek returns the item without triggering a page load, and it returns null when that item
        // is not loaded. In that case date is null.
        val date = if (state.sortType == CollectionSortType.DateAdded) {
            mediaPagingData.peek(sectionStart)?.collectionMedia?.added_at
        } else {
            // Any sort type other than DateAdded uses guessed_taken_at.
            mediaPagingData.peek(sectionStart)?.collectionMedia?.guessed_taken_at
        }
        val itemInYear = DateUtils.parseRfc3339(date)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The pattern gives an abbreviated month name followed by a four-digit year.
            DateSeparator(
                date = DateFormatter.formatWithPattern(
                    Date(itemInYear),
                    "MMM yyyy"
                )
            )
        }
    }
}
