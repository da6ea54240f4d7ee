package com.norrorio.shared.collection

/**
 * An empty term keeps every collection. A null title never matches a non-empty term.
 */
internal class TitleFilterMatch(
    private val filterTerm: String
) : suspend (Collection) -> Boolean {
    override suspend fun invoke(collection: Collection): Boolean =
        if (filterTerm.isEmpty()) {
            true // No filter applied, include all items
        } else {
            // Check if the title contains the filter term (case-insensitive)
            collection.title?.contains(filterTerm, ignoreCase = true) == true // Null-safe check
        }
}
