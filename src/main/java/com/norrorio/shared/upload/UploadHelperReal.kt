/*
 * Decides whether uploading is allowed from the payment products. Only an unlimited_storage
 * product grants it, and only while its disable time is absent or still in the future.
 */
package com.norrorio.shared.upload

import com.norrorio.shared.payment.PaymentRepository
import kotlinx.coroutines.flow.first
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class UploadHelperReal(
    private val paymentRepository: PaymentRepository,
    private val clock: Clock
) : UploadHelper {

    override suspend fun isUserAllowedToUpload(): Boolean {
        // Reads only the first value the products flow emits, and returns false when that product
        // is missing.
        val result = paymentRepository.products.first().firstOrNull { it.id == "unlimited_storage" } ?: return false
        val disabledAt = result.serviceDisabledAt
        return if (disabledAt != null) {
            // Instant.parse expects ISO-8601 text and throws on anything else; a disable time
            // equal to now denies upload.
            val instant = Instant.parse(disabledAt)
            clock.now() < instant
        } else {
            true
        }
    }
}
