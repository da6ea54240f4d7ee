/*
 * Logs the description, then hands the stream from open to execScriptFile. A new stream is
 * requested on each execute call, and no changes are reported.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import java.io.InputStream
import java.util.logging.Logger

data class RunScript(
    val description: String,
    val open: () -> InputStream,
) : Operation() {
    companion object {
        private val log = Logger.getLogger("run_script")
    }

    override fun execute(db: DB): List<Change> {
        log.info("Executing: $description")

        execScriptFile(db, open())

        return emptyList()
    }
}
