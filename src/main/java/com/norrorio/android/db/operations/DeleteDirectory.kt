/*
 * Deletes a remote directory row by id outside a transaction and reports no changes.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB

data class DeleteDirectory(
    val directoryId: String
) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.delete("DELETE FROM remote_directories WHERE directory_id = ?", directoryId)
        return emptyList()
    }
}
