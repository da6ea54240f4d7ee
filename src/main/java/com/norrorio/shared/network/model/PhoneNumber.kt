package com.norrorio.shared.network.model

/**
 * One number of a contact with its type label (e.g. "Mobile").
 */
data class PhoneNumber(val type: String, val number: String)
