/*
 * Holds a contact's name, phone numbers, optional avatar URI and an indicator flag.
 */
package com.norrorio.shared.network.model

data class Contact(
    val name: String,
    val phoneNumbers: List<PhoneNumber>,
    val avatarUri: String?,
    val isIndicatorVisible: Boolean = false
)
