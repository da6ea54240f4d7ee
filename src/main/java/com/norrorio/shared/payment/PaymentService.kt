/*
 * Fetches the user's payment status over HTTP with the injected client and deserializes the
 * response body into a PaymentResource.
 */
package com.norrorio.shared.payment

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class PaymentService(
    private val client: HttpClient,
) {
    suspend fun getPayment(): PaymentResource {
        val response = client.get("https://api1.mediahost.example/payments/status/:userid")
        return response.body()
    }
}
