/*
 * Records one upload failure for a media item by running an InsertUploadFailure operation and
 * passing on the changes that operation returns.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query
import com.norrorio.android.db.UploadFailureCode
import com.norrorio.android.db.operations.InsertUploadFailure

data class UploadQueueEntryAddFailure(val mediaStoreId: Long, val code: UploadFailureCode, val message: String) : Query<Unit> {
    /**
     * The operation is built once, when the query object is created, from the same three values.
     */
    private val operation = InsertUploadFailure(mediaStoreId, code, message)
    override fun execute(db: DB): Query.Result<Unit> = Query.Result(
        changes = operation.execute(db),
        result = Unit,
    )
}
