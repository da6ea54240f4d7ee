package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB

/**
 * A unit of work executed against the database.
 */
abstract class Operation {
    /**
     * Executes the operation against the provided database and returns the resulting changes.
     */
    abstract fun execute(db: DB): List<Change>
}
