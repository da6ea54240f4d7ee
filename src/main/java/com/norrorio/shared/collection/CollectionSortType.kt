/*
 * Enumerates the orders collections can be sorted by.
 */
package com.norrorio.shared.collection

enum class CollectionSortType {
    DateAdded,
    DateTaken,
    LastActivity,
    DateLatest,
    DateEarliest,
    Alphabetically,
    ;

    companion object {
        /**
         * Matches by declaration position, so reordering entries changes results; unmatched values
         * throw.
         */
        fun fromInt(value: Int) = values().first { it.ordinal == value }

        /**
         * Matches exact, case-sensitive entry names.
         */
        fun fromString(value: String) = values().first { it.name == value }
    }
}
