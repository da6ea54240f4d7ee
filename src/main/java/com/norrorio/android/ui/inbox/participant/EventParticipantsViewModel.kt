package com.norrorio.android.ui.inbox.participant

import com.norrorio.shared.collection.SelectCollectionParticipants

/**
 * Exact, case-sensitive match; any other role string is not the owner.
 */
fun SelectCollectionParticipants.isOwner(): Boolean {
    return role == "owner"
}
