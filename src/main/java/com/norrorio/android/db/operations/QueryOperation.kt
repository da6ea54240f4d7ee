package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

/**
 * Wraps a query in an Operation.
 */
data class QueryOperation<T>(val query: Query<T>) : Operation() {
    /**
     * Result from executing the operation
     */
    var result: T? = null

    /**
     * result stays null until execute runs. The query's changes are returned unaltered.
     */
    override fun execute(db: DB): List<Change> {
        val queryResult = query.execute(db)
        result = queryResult.result
        return queryResult.changes
    }
}
