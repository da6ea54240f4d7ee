/*
 * Builds the upload helper and upload service from the injected payment container, clock and HTTP
 * client, creating each once per container.
 */
package com.norrorio.shared.upload

import com.norrorio.shared.payment.PaymentContainer
import io.ktor.client.HttpClient
import kotlinx.datetime.Clock

class UploadContainer(
    paymentContainer: PaymentContainer,
    clock: Clock,
    client: HttpClient
) {
    /**
     * Upload permission comes from the payment container's product repository.
     */
    val uploadHelper = UploadHelperReal(paymentContainer.paymentRepository, clock)
    val uploadServiceReal = UploadServiceReal(client)
}
