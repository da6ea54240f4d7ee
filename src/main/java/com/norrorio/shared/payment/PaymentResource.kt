/*
 * Serializable payment record holding a list of products; the user and customer IDs are read from
 * snake_case keys but stay private.
 */
package com.norrorio.shared.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentResource(
    @SerialName("user_id")
    private val userId: String,

    @SerialName("customer_id")
    private val customerId: String,

    val products: List<PaymentProduct>,
)
