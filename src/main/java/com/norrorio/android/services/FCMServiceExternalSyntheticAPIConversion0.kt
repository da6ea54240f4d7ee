/*
 * Forwards a Supplier to Logger.info, so the message is built only when INFO logging is enabled.
 */
package com.norrorio.android.services

import java.util.function.Supplier
import java.util.logging.Logger

public abstract class FCMServiceExternalSyntheticAPIConversion0 {
    companion object {
        @JvmStatic
        fun info(logger: Logger, supplier: Supplier<String>) {
            logger.info(supplier)
        }
    }
}
