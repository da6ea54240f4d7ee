/*
 * Swaps a locally inserted placeholder comment for its final version inside an open SQLDelight
 * transaction.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

private fun TransactionWithoutReturn.replaceOptimisticComment(
    database: SharedDatabase,
    optimisticComment: Comment,
    comment: Comment
) {
    database.commentQueries.apply {
        // Deleting by the placeholder's id first means that row is removed even if the final
        // comment has a different id.
        deleteComment(optimisticComment.id)
        insertComment(comment)
    }
}
