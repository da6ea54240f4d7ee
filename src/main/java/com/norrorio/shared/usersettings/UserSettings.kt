/*
 * Holds one stored settings row as the repository inserts and returns it; toString prints each
 * field on its own line.
 */
package com.norrorio.shared.usersettings

data class UserSettings(
    val id: String,
    val external_id: String,
    val onesignal_external_id_hash: String,
) {
    /**
     * trimMargin strips each line's indent up to the bar.
     */
    override fun toString(): String {
        return """
            |UserSettings [
            |  id: $id
            |  external_id: $external_id
            |  onesignal_external_id_hash: $onesignal_external_id_hash
            |]
        """.trimMargin()
    }
}
