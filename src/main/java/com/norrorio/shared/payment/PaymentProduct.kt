/*
 * Serializable record of one product, mapping snake_case JSON keys such as modified_at onto
 * properties, where serviceDisabledAt may be null.
 */
package com.norrorio.shared.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentProduct(
    val id: String,

    @SerialName("modified_at")
    private val modifiedAt: String,

    val status: String,

    @SerialName("service_disabled_at")
    val serviceDisabledAt: String?,
)
