/*
 * Bundles a count with a new collection id that may be null.
 */
package com.norrorio.android.ui.inbox.event

/**
 * Being a data class, its equality, hashCode and copy cover both fields.
 */
data class AddParticipantResult(val count: Int, val newCollectionId: String?)
