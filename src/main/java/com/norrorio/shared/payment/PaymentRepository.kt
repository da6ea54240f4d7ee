package com.norrorio.shared.payment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

interface PaymentRepository {
    suspend fun ensureFetchPayment()
    val products: Flow<List<PaymentProduct>>

    /**
     * A Flow that emits true when the user has the unlimited storage product.
     */
    fun userIsPremium(): Flow<Boolean> {
        // Premium depends only on the id being present, whatever its status.
        return products.map { list ->
            list.firstOrNull { it.id == "unlimited_storage" } != null
        }
    }

    /**
     * A Flow that emits true when the user has the unlimited storage product
     * in a status other than trialing or active.
     */
    fun userHasPaymentIssues(): Flow<Boolean> {
        return products.map { list ->
            val premiumProduct = list.firstOrNull { it.id == "unlimited_storage" }

            // Any status besides trialing or active counts as an issue; no premium product gives
            // false.
            premiumProduct != null && premiumProduct.status != "trialing" && premiumProduct.status != "active"
        }
    }
}
