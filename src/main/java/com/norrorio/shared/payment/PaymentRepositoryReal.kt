/*
 * Fetches the payment status from the service, saves it as JSON text, and republishes it through a
 * state flow that products decodes. The repository registers for sync messages when it is built.
 */
package com.norrorio.shared.payment

import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.sync.SyncMessage
import com.norrorio.shared.sync.SyncResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.serialization.json.Json

/**
 * Keeps the last payment status as JSON in the payment table and serves its products from there;
 * a "payments" sync message fetches it again.
 */
class PaymentRepositoryReal(
    private val service: PaymentService,
    private val storage: PaymentStorage,
    syncManager: SyncManager,
) : PaymentRepository {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * null means not loaded yet; the empty string means storage held nothing.
     */
    private val stored = MutableStateFlow<String?>(null)

    init {
        syncManager.register(::handleSyncMessage)
    }

    /**
     * Storage is written before the flow, so subscribers never see a value that has not been
     * saved. A service error throws before either is touched.
     */
    override suspend fun ensureFetchPayment() {
        val payment = service.getPayment()
        val text = json.encodeToString(PaymentResource.serializer(), payment)
        storage.set(text)
        stored.value = text
    }

    /**
     * On collection, storage is read once if nothing is loaded; a missing value maps to an empty
     * list, and filterNotNull hides the starting null.
     */
    override val products: Flow<List<PaymentProduct>> = stored
        .onStart { if (stored.value == null) stored.value = storage.get() ?: "" }
        .filterNotNull()
        .map { text ->
            if (text.isEmpty()) emptyList() else json.decodeFromString(PaymentResource.serializer(), text).products
        }

    /**
     * Any failure asks the sync manager to retry.
     */
    private suspend fun handleSyncMessage(message: SyncMessage): SyncResult = try {
        if (message.topic == "payments") ensureFetchPayment()
        SyncResult.Ok
    } catch (e: Exception) {
        SyncResult.Retry(e)
    }
}
