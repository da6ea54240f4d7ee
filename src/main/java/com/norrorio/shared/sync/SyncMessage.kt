package com.norrorio.shared.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A sync message made of an action, a topic and a JSON payload,
 * serialized under the short keys "a", "t" and "o".
 */
@Serializable
data class SyncMessage(
    @SerialName("a") val action: String,
    @SerialName("t") val topic: String,
    @SerialName("o") val json: JsonObject,
)
