/*
 * Manages the participant list of one collection, or of one not created yet when the collectionId
 * argument is empty. In the empty case, init builds a one-row list with the logged-in user as
 * owner. Otherwise it collects the repository's combined paging for the collection and derives the
 * owner and identity fields from it. Role changes and removals share a loading flag that lets one
 * request run at a time. Each one clears the previous result and then reports its outcome through
 * a one-slot result channel. addContactResult moves the state to a collection id created by the
 * add-participant screen.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.ui.inbox.CollectionBaseViewModel
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * [collectionId] is empty when a new collection has to be created, otherwise the participants of
 * the existing collection are managed.
 */
class EventParticipantsViewModel(
    private val shared: SharedContainer,
    private val pagingCollectionRepository: PagingCollectionRepository,
    savedStateHandle: SavedStateHandle,
) : CollectionBaseViewModel(pagingCollectionRepository) {

    private val log = logger("EventParticipantsViewModel")

    /**
     * These are the outcomes sent through apiResultChannel. DeleteCollectionSuccess is sent when
     * the current user removed themselves, not when any collection is deleted.
     */
    sealed class ApiResult {
        object UpdateParticipantSuccess : ApiResult()
        object DeleteCollectionSuccess : ApiResult()
        object DeleteParticipantSuccess : ApiResult()
        object UpdateParticipantError : ApiResult()
        object DeleteParticipantError : ApiResult()
        data class AddParticipantSuccess(val count: Int) : ApiResult()
    }

    /**
     * participantsList is itself a Flow, so readers must collect it or take its first value.
     * collectionId here stays empty until participants load or addContactResult sets a new id,
     * while the property below keeps the navigation argument.
     */
    data class StateData(
        val participantsList: Flow<List<SelectCollectionParticipants>> = flowOf(emptyList()),
        val unknownUserCount: Int = 0,
        val chosenParticipants: SelectCollectionParticipants? = null,
        val collectionPrivacyMode: String = "",
        val amIOwner: Boolean = false,
        val loginId: String? = null,
        val userDisplayName: String = "",
        val loading: Boolean = false,
        val collectionId: String = "",
        val isEmptyEvent: Boolean = false,
    )

    /**
     * Event ID
     */
    val collectionId: String = checkNotNull(savedStateHandle.get<String>("collectionId"))

    private val _state = MutableStateFlow(StateData())
    val state: StateFlow<StateData> = _state

    /**
     * With capacity one and DROP_OLDEST, send never suspends, and a result nobody has received yet
     * is replaced by the newer one. receiveAsFlow hands each value to only one collector.
     */
    private val apiResultChannel = Channel<ApiResult?>(1, BufferOverflow.DROP_OLDEST)
    val apiResultFlow = apiResultChannel.receiveAsFlow()

    init {
        if (collectionId == "") {
            // New Event going to be created, the current user will be the owner of this event.
            viewModelScope.launch {
                val loginInfo = shared.loginManager.requireLoginInfo()
                val ownerProfile = try {
                    shared.publicProfileRepository.getPublicProfile(loginInfo.userId)
                } catch (e: Throwable) {
                    // If the catch caught a cancellation, ensureActive rethrows it, so only real
                    // lookup failures become null. Without a profile, the state keeps its defaults
                    // and no owner row appears.
                    coroutineContext.ensureActive()
                    null
                }

                if (ownerProfile != null) {
                    // collectionId stays empty here, so addParticipants in the route navigates
                    // with an empty id until a new collection id arrives.
                    _state.update {
                        it.copy(
                            participantsList = flowOf(
                                listOf(
                                    SelectCollectionParticipants(
                                        loginInfo.userId,
                                        "owner",
                                        ownerProfile.name,
                                        ownerProfile.contact_name,
                                        ownerProfile.contact_avatar_uri,
                                        ownerProfile.avatar_url
                                    )
                                )
                            ), unknownUserCount = 0,
                            collectionPrivacyMode = "forwardable",
                            amIOwner = true,
                            loginId = loginInfo.userId,
                            userDisplayName = ownerProfile.name ?: loginInfo.userEmail,
                            isEmptyEvent = true
                        )
                    }
                }
            }
        } else {
            getCollectionParticipants(collectionId)
        }
    }

    private fun getCollectionParticipants(collectionId: String) {
        viewModelScope.launch {
            val participantsFlow = pagingCollectionRepository
                .getCombinedCollectionPaging(collectionId)
            // collectLatest cancels the previous block when a new value arrives, including the
            // permissionInfo collection it is suspended in, so the permissions follow the newest
            // participants flow. A null emission leaves the state untouched.
            participantsFlow.collectLatest {
                if (it != null) {
                    _state.update { state ->
                        state.copy(
                            participantsList = it.participants,
                            unknownUserCount = it.collection.unknown_member_ids.toInt(),
                            collectionPrivacyMode = it.collection.privacy_mode,
                            collectionId = collectionId
                        )
                    }
                    permissionInfo()
                }
            }
        }
    }

    fun changeRole(
        participant: SelectCollectionParticipants,
        collectionId: String,
        role: String
    ) {
        log.info("grant admin: $participant")
        // A call made while loading is dropped without any result. The flag is set before
        // launching, so a second tap that arrives before the coroutine starts also sees it.
        if (!state.value.loading) {
            _state.value = _state.value.copy(loading = true)
            viewModelScope.launch {
                // Sending null replaces any unreceived earlier result, so the UI can clear it
                // before the new outcome arrives.
                apiResultChannel.send(null)
                try {
                    pagingCollectionRepository.updateParticipant(
                        collectionId,
                        participant.id,
                        role
                    )
                    _state.value = _state.value.copy(loading = false)
                    apiResultChannel.send(ApiResult.UpdateParticipantSuccess)
                    resetChosenParticipant()
                } catch (e: Exception) {
                    err(log, "Failed in updating participant", e)
                    resetChosenParticipant()
                    _state.value = _state.value.copy(loading = false)
                    apiResultChannel.send(ApiResult.UpdateParticipantError)
                }
            }
        }
    }

    fun removeParticipant(participant: SelectCollectionParticipants, collectionId: String) {
        log.info("removing participant: $participant")
        if (!state.value.loading) {
            _state.value = _state.value.copy(loading = true)
            viewModelScope.launch {
                apiResultChannel.send(null)
                val loginInfo = shared.loginManager.requireLoginInfo()
                try {
                    val participantsList = state.value.participantsList.first()
                    // The caller's role comes from the first snapshot of the participants flow. If
                    // the current user is not in that snapshot, myItem[0] throws, and the catch
                    // reports DeleteParticipantError.
                    val myItem = participantsList.filter { it.id == loginInfo.userId }
                    val myRole = myItem[0].role
                    pagingCollectionRepository.removeParticipant(
                        collectionId,
                        participant.id,
                        myRole
                    )

                    // Removing the current user's own id reports DeleteCollectionSuccess, and any
                    // other id reports DeleteParticipantSuccess. In both branches loading is
                    // cleared before the result is sent.
                    if (participant.id == loginInfo.userId) {
                        // The current user left the event
                        _state.value = _state.value.copy(loading = false)
                        apiResultChannel.send(ApiResult.DeleteCollectionSuccess)
                    } else {
                        // The provided participant got deleted
                        _state.value = _state.value.copy(loading = false)
                        apiResultChannel.send(ApiResult.DeleteParticipantSuccess)
                    }
                    resetChosenParticipant()
                } catch (e: Exception) {
                    err(log, "Failed in removing participant", e)
                    resetChosenParticipant()
                    _state.value = _state.value.copy(loading = false)
                    apiResultChannel.send(ApiResult.DeleteParticipantError)
                }
            }
        }
    }

    /**
     * this function will be called when returned back to the screen, selected contacts might be
     * added, if so, this function will receive the result of that process.
     */
    fun addContactResult(count: Int, newCollectionId: String?) {
        // A non-null id means the add screen created a new collection, so state switches to it and
        // loading for that id starts. The count is reported either way, inside a coroutine because
        // send is a suspend function.
        if (newCollectionId != null) {
            _state.value = _state.value.copy(collectionId = newCollectionId)
            getCollectionParticipants(newCollectionId)
        }

        viewModelScope.launch {
            apiResultChannel.send(ApiResult.AddParticipantSuccess(count))
        }
    }

    /**
     * reset the current selected user
     */
    fun resetChosenParticipant() {
        _state.value = _state.value.copy(chosenParticipants = null)
    }

    /**
     * when necessary (e.g. to show a dialog to change user's role or ...), a specific user will be
     * selected, it will be saved in the [StateData.chosenParticipants].
     */
    fun setChosenParticipant(participant: SelectCollectionParticipants) {
        _state.value = _state.value.copy(chosenParticipants = participant)
    }

    /**
     * check out if current user is allowed to change roles, event privacy and ...
     */
    private suspend fun permissionInfo() {
        // This suspends for as long as participantsList keeps emitting and ends only when the
        // caller's collectLatest cancels it or the flow completes. Each emission recomputes
        // amIOwner and loginId, with loginId null when the user is absent. It also recomputes the
        // display name, which falls back to the login email.
        state.value.participantsList.collectLatest { participants ->
            val loginInfo = shared.loginManager.requireLoginInfo()

            _state.value = _state.value.copy(
                amIOwner = participants.firstOrNull { participant ->
                    participant.isOwner() && participant.id == loginInfo.userId
                } != null,
                loginId = participants.firstOrNull { participant ->
                    participant.id == loginInfo.userId
                }?.id,
                userDisplayName = participants.firstOrNull { participant ->
                    participant.id == loginInfo.userId
                }?.name ?: loginInfo.userEmail,
            )
        }
    }
}

/**
 * The role is compared with the exact string owner, the same value the init block assigns to the
 * creator of a new collection.
 */
fun SelectCollectionParticipants.isOwner(): Boolean {
    return role == "owner"
}
