/*
 * Lays out a paged list of collection media as a repeating staggered grid inside a lazy list.
 * eventGridDesign splits each block of 13 slots into five lazy rows: one full-width slot, a
 * two-column row, a three-column row, a mirrored two-column row and another three-column row. It
 * hands each row the peeked items for its slots, then recurses for the next block. The row
 * builders each emit one lazy item, call onShown when that item composes, and pass each present
 * item to the caller's itemContent with a LazyItemScope and a ThumbnailSize. The caller draws the
 * cells while these functions fix widths, spacing and order.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.norrorio.shared.collection.CombinedCollectionMedia

/**
 * Used both as the dp gap between cells in every row and column and as the corner radius of each
 * clipped cell.
 */
const val GridItemMargin = 8

/** Number of media items laid out by one full staggered grid design */
const val SectionDesignCount = 13

/**
 * Display media items in staggered grid, repeating the design for every [SectionDesignCount] items
 */
fun LazyListScope.eventGridDesign(
    modifier: Modifier = Modifier,
    list: LazyPagingItems<CombinedCollectionMedia>,
    startIndex: Int = 0,
    sectionCount: Int,
    gridItemWidth: Dp,
    itemContent: @Composable (itemScope: LazyItemScope, itemData: CombinedCollectionMedia?, thumbnailSize: ThumbnailSize) -> Unit,
) {
    // Exclusive end of this block's slots. Each later row tests endIndex > startIndex + k, so a
    // partial block passes null for slots past the end instead of peeking them. For example,
    // startIndex 0 and sectionCount 3 give endIndex 3, so the first two-column row gets slots 1
    // and 2 and a null third.
    val endIndex = sectionCount + startIndex
    // Items are peeked while the list is built; each row reads its last slot once it is shown,
    // which tells the pager how far the user has scrolled, so further pages load.
    // Slot 0 always gets a full-width row. This is the only row that passes a null item on to
    // itemContent instead of skipping it.
    eventGridOneColumn(
        modifier = modifier,
        itemData = list.peek(startIndex),
        onShown = { list[startIndex] },
        itemContent = itemContent
    )

    // Slots 1..3, with the wide cell on the right. onShown reads the last slot that exists in this
    // row: with endIndex 3 that is list[minOf(3, 4) - 1] = list[2], never an index at or past
    // endIndex.
    if (sectionCount > 1) {
        eventGridTwoColumns(
            modifier = modifier,
            item1 = if (endIndex > startIndex + 1) list.peek(startIndex + 1) else null,
            item2 = if (endIndex > startIndex + 2) list.peek(startIndex + 2) else null,
            item3 = if (endIndex > startIndex + 3) list.peek(startIndex + 3) else null,
            onShown = { list[minOf(endIndex, startIndex + 4) - 1] },
            type = TwoColumnsOrder.BiggerToTheRight,
            itemContent = itemContent,
            gridItemWidth = gridItemWidth
        )
    }
    // Slots 4..6 as three equal cells; the row appears only when at least slot 4 is in range.
    if (sectionCount > 4) {
        eventGridThreeColumns(
            modifier = modifier,
            gridItemWidth = gridItemWidth,
            item1 = if (endIndex > startIndex + 4) list.peek(startIndex + 4) else null,
            item2 = if (endIndex > startIndex + 5) list.peek(startIndex + 5) else null,
            item3 = if (endIndex > startIndex + 6) list.peek(startIndex + 6) else null,
            onShown = { list[minOf(endIndex, startIndex + 7) - 1] },
            itemContent = itemContent
        )
    }

    // Slots 7..9 with the wide cell on the left, mirroring the second row so the big cell
    // alternates sides.
    if (sectionCount > 7) {
        eventGridTwoColumns(
            modifier = modifier,
            item1 = if (endIndex > startIndex + 7) list.peek(startIndex + 7) else null,
            item2 = if (endIndex > startIndex + 8) list.peek(startIndex + 8) else null,
            item3 = if (endIndex > startIndex + 9) list.peek(startIndex + 9) else null,
            onShown = { list[minOf(endIndex, startIndex + 10) - 1] },
            type = TwoColumnsOrder.BiggerToTheLeft,
            itemContent = itemContent,
            gridItemWidth = gridItemWidth
        )
    }
    // Slots 10..12 close the block: 1 + 3 + 3 + 3 + 3 slots make the 13 of SectionDesignCount,
    // which also bounds this row's onShown index.
    if (sectionCount > 10) {
        eventGridThreeColumns(
            modifier = modifier,
            gridItemWidth = gridItemWidth,
            item1 = if (endIndex > startIndex + 10) list.peek(startIndex + 10) else null,
            item2 = if (endIndex > startIndex + 11) list.peek(startIndex + 11) else null,
            item3 = if (endIndex > startIndex + 12) list.peek(startIndex + 12) else null,
            onShown = { list[minOf(endIndex, startIndex + SectionDesignCount) - 1] },
            itemContent = itemContent
        )
    }
    // Whatever is left starts a new block right after this one, recursing once per 13 slots. For
    // example, sectionCount 30 from 0 covers 0..12, then 13..25, then 26..29 with only the
    // full-width row and a two-column row whose onShown reads list[29].
    val remaining = sectionCount - SectionDesignCount
    if (remaining > 0) {
        eventGridDesign(
            modifier = modifier,
            list = list,
            startIndex = startIndex + SectionDesignCount,
            sectionCount = remaining,
            itemContent = itemContent,
            gridItemWidth = gridItemWidth
        )
    }
}

/**
 *  Display One items grid in staggered grid
 */
fun LazyListScope.eventGridOneColumn(
    modifier: Modifier = Modifier,
    itemData: CombinedCollectionMedia?,
    onShown: () -> Unit = {},
    itemContent: @Composable (itemScope: LazyItemScope, itemData: CombinedCollectionMedia?, thumbnailSize: ThumbnailSize) -> Unit,
) {
    // Emits exactly one lazy list item, so each row builder call adds one entry to the enclosing
    // list.
    item {
        // Runs in the item's composable body, so it fires whenever this row is composed, including
        // on recomposition, not only the first time it scrolls into view.
        onShown()
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // LARGE marks the full-width slot; no width is set on this cell, so its sizing is left
            // to itemContent.
            itemContent(
                this@item,
                itemData,
                ThumbnailSize.LARGE
            )
        }
    }
}

/**
 * Display three items grid in staggered grid
 */
fun LazyListScope.eventGridThreeColumns(
    modifier: Modifier = Modifier,
    item1: CombinedCollectionMedia? = null,
    item2: CombinedCollectionMedia? = null,
    item3: CombinedCollectionMedia? = null,
    gridItemWidth: Dp,
    onShown: () -> Unit = {},
    itemContent: @Composable (itemScope: LazyItemScope, itemData: CombinedCollectionMedia?, thumbnailSize: ThumbnailSize) -> Unit,
) {
    // Three equal cells of gridItemWidth separated by GridItemMargin, so a full row spans
    // gridItemWidth * 3 + 16 dp; for example, 100 dp cells give a 316 dp row.
    item {
        onShown()
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(GridItemMargin.dp, Alignment.Start),
            verticalAlignment = Alignment.Top
        ) {
            // A null slot is skipped rather than drawn, so a partial last row holds fewer cells
            // packed to the start.
            item1?.let {
                Surface(
                    modifier = Modifier
                        .width(gridItemWidth)
                        .clip(RoundedCornerShape(GridItemMargin.dp)),
                ) {
                    // Every present cell here gets SMALL and shares the LazyItemScope of the
                    // single row item.
                    itemContent(
                        this@item,
                        it,
                        ThumbnailSize.SMALL
                    )
                }
            }
            item2?.let {
                Surface(
                    modifier = Modifier
                        .width(gridItemWidth)
                        .clip(RoundedCornerShape(GridItemMargin.dp)),
                ) {
                    itemContent(
                        this@item,
                        it,
                        ThumbnailSize.SMALL
                    )
                }
            }
            item3?.let {
                Surface(
                    modifier = Modifier
                        .width(gridItemWidth)
                        .clip(RoundedCornerShape(GridItemMargin.dp)),
                ) {
                    itemContent(
                        this@item,
                        it,
                        ThumbnailSize.SMALL
                    )
                }
            }
        }
    }
}

/**
 * Display three items grid in staggered grid
 */
fun LazyListScope.eventGridTwoColumns(
    modifier: Modifier = Modifier,
    item1: CombinedCollectionMedia? = null,
    item2: CombinedCollectionMedia? = null,
    item3: CombinedCollectionMedia? = null,
    type: TwoColumnsOrder = TwoColumnsOrder.BiggerToTheRight,
    gridItemWidth: Dp,
    onShown: () -> Unit = {},
    itemContent: @Composable (itemScope: LazyItemScope, itemData: CombinedCollectionMedia?, thumbnailSize: ThumbnailSize) -> Unit,
) {
    // One wide cell of gridItemWidth * 2 + GridItemMargin sits beside a narrow column that stacks
    // the other two. With the gap between them the row is gridItemWidth * 3 + 16 dp wide, the same
    // as a three-column row, so edges line up; for example, 100 dp gives a 208 dp wide cell and a
    // 316 dp row.
    item {
        onShown()
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(GridItemMargin.dp, Alignment.Start),
            verticalAlignment = Alignment.Top
        ) {
            // BiggerToTheRight puts item1 and item3 in the narrow left column and item2 wide on
            // the right. Any other order puts item1 wide on the left and stacks item2 over item3.
            if (type == TwoColumnsOrder.BiggerToTheRight) {
                Column(
                    modifier = Modifier.width(gridItemWidth),
                    verticalArrangement = Arrangement.spacedBy(GridItemMargin.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    item1?.let {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(GridItemMargin.dp)),
                        ) {
                            itemContent(
                                this@item,
                                it,
                                ThumbnailSize.SMALL
                            )
                        }
                    }
                    // item3 goes under item1 in the narrow column, so slot order reads left-top,
                    // then right, then left-bottom.
                    item3?.let {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(GridItemMargin.dp)),
                        ) {
                            itemContent(
                                this@item,
                                it,
                                ThumbnailSize.SMALL
                            )
                        }
                    }
                }

                // Lands at the right edge because the narrow column already took gridItemWidth
                // plus one gap; MEDIUM tells itemContent this cell is larger than the SMALL ones.
                item2?.let {
                    Surface(
                        modifier = Modifier
                            .width(gridItemWidth * 2 + GridItemMargin.dp)
                            .clip(RoundedCornerShape(GridItemMargin.dp)),
                    ) {
                        itemContent(
                            this@item,
                            it,
                            ThumbnailSize.MEDIUM
                        )
                    }
                }
            } else {
                // Wide cell first, so the lowest slot passed to this row becomes the big cell.
                item1?.let {
                    Surface(
                        modifier = Modifier
                            .width(gridItemWidth * 2 + GridItemMargin.dp)
                            .clip(RoundedCornerShape(GridItemMargin.dp)),
                    ) {
                        itemContent(
                            this@item,
                            it,
                            ThumbnailSize.MEDIUM
                        )
                    }
                }
                // The column keeps its gridItemWidth even when item2 and item3 are both null, as
                // when a block ends at slot 7, leaving empty space right of the wide cell.
                Column(
                    modifier = Modifier.width(gridItemWidth),
                    verticalArrangement = Arrangement.spacedBy(GridItemMargin.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    item2?.let {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(GridItemMargin.dp)),
                        ) {
                            itemContent(
                                this@item,
                                it,
                                ThumbnailSize.SMALL
                            )
                        }
                    }
                    // Stacks under item2 with one GridItemMargin gap, left-aligned in the column.
                    item3?.let {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(GridItemMargin.dp)),
                        ) {
                            itemContent(
                                this@item,
                                it,
                                ThumbnailSize.SMALL
                            )
                        }
                    }
                }
            }
        }
    }
}
