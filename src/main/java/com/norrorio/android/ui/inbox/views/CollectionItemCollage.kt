/*
 * Arranges up to four children as a collage whose sizes all come from the incoming max width
 * through the ratio constants below. A single child fills the whole collage. With more children,
 * the first spans the width on top, and the rest become square tiles placed left to right in a row
 * beneath it, separated by a gap. The collage's own height is always the max width times
 * SINGLE_ITEM_HEIGHT_RATIO.
 */
package com.norrorio.android.ui.inbox.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

@Composable
fun CollectionItemCollage(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val measurePolicy = object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {
            // A fifth child makes this check throw an IllegalStateException.
            check(measurables.size <= 4)
            // For example, a max width of 365 gives a gap of 10, which is used both vertically and
            // between tiles.
            val gap = (constraints.maxWidth * GAP_RATIO).roundToInt()
            val placeables: List<Placeable> = if (measurables.size == 1) {
                val height = (constraints.maxWidth * SINGLE_ITEM_HEIGHT_RATIO).roundToInt()
                measurables.map {
                    it.measure(
                        constraints.copy(
                            minHeight = height,
                            maxHeight = height,
                        )
                    )
                }
            } else {
                // At width 365, the first item is 160 tall and each tile is 115 square, so 160 +
                // 10 + 115 = 285 matches the collage height. Three tiles fit exactly: 3 × 115 + 2
                // × 10 = 365.
                val firstHeight = (constraints.maxWidth * FIRST_ITEM_HEIGHT_RATIO).roundToInt()
                val secondHeight = (constraints.maxWidth * SMALL_ITEM_HEIGHT_RATIO).roundToInt()
                measurables.mapIndexed { index, measurable ->
                    when (index) {
                        // The first item keeps the incoming width constraints and has only its
                        // height forced.
                        0 -> measurable.measure(
                            constraints.copy(
                                minHeight = firstHeight,
                                maxHeight = firstHeight,
                            )
                        )
                        else -> measurable.measure(
                            constraints.copy(
                                minWidth = secondHeight,
                                maxWidth = secondHeight,
                                minHeight = secondHeight,
                                maxHeight = secondHeight,
                            )
                        )
                    }
                }
            }
            val height = (constraints.maxWidth * SINGLE_ITEM_HEIGHT_RATIO).roundToInt()

            return layout(
                width = constraints.maxWidth,
                height = height
            ) {
                var x = 0
                var y = 0

                // First item on top, the remaining items in a row below it
                placeables.forEachIndexed { index, placeable ->
                    when (index) {
                        0 -> {
                            placeable.placeRelative(
                                x = 0,
                                y = 0
                            )
                            // The remaining items start below the first one plus the gap, with x
                            // still 0.
                            y += placeable.height + gap
                        }
                        else -> {
                            placeable.placeRelative(
                                x = x,
                                y = y
                            )
                            // Each tile shifts the next one right by its own width plus the gap.
                            // At width 365, tiles land at x = 0, 125 and 250.
                            x += placeable.width + gap
                        }
                    }
                }
            }
        }
    }

    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}

private const val GAP_RATIO: Float = 0.02739726f
private const val SINGLE_ITEM_HEIGHT_RATIO: Float = 0.7808219f
private const val FIRST_ITEM_HEIGHT_RATIO = 0.43835616f
private const val SMALL_ITEM_HEIGHT_RATIO = 0.31506848f
