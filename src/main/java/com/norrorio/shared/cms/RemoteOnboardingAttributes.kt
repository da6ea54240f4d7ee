/*
 * Holds one onboarding item's decoded attributes; private properties are still filled from JSON
 * but hidden from callers.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every key must appear, since no property has a default; only publishedAt, already_user and login
 * accept null.
 */
@Serializable
data class RemoteOnboardingAttributes(
    val title: String,
    private val variant : String,
    val cta : String,
    private val createdAt : String,
    private val updatedAt : String,
    private val publishedAt : String?,
    private val locale : String,
    val design: String,
    val subtitle: String,
    @SerialName("already_user")
    val alreadyUser: String?,
    val login: String?,
    val features: RemoteOnboardingFeatures)
