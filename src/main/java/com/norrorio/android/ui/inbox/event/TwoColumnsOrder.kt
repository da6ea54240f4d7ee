/*
 * Two orderings for a two-column layout, naming which side holds the bigger item.
 */
package com.norrorio.android.ui.inbox.event

enum class TwoColumnsOrder {
    BiggerToTheRight,
    BiggerToTheLeft
}
