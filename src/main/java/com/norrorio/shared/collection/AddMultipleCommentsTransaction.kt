package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction for adding multiple comments to the database.
 * It ensures that all comment insertions are atomic.
 *
 * @property commentList List of comments to insert.
 * @property database The shared database instance.
 */
class AddMultipleCommentsTransaction(
    private val commentList: List<Comment>,
    private val database: SharedDatabase,
) : (TransactionWithoutReturn) -> Unit {

    /**
     * Inserts multiple comments into the database.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Comments are inserted one by one in list order. Inside a SQLDelight transaction, a
        // failing insert rolls back the earlier ones.
        commentList.forEach { comment ->
            database.commentQueries.insertComment(comment)
        }
    }
}
