/*
 * Backs a screen for picking phone contacts and sharing a collection with them. Contacts are paged
 * from ContactProvider, and each contact is split into one entry per distinct E.164 number, with a
 * public profile lookup for each. Selection, filter term and progress flags live in a single State
 * held by a StateFlow, and every mutator replaces it through copy. One-off events go out on a
 * one-slot channel. Sharing reads the selection, creates a collection first when none was given,
 * and then sends the normalized numbers.
 */
package com.norrorio.android.ui.directshare

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import com.google.i18n.phonenumbers.NumberParseException
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.providers.ContactProvider
import com.norrorio.android.util.formatE164Number
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.network.model.Contact
import com.norrorio.shared.publicprofile.PublicProfileRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class AddParticipantViewModel @Inject internal constructor(
    @ApplicationContext applicationContext: Context,
    private val contactProvider: ContactProvider,
    private val pagingCollectionRepository: PagingCollectionRepository,
    savedState: SavedStateHandle,
    private val loginManager: LoginManager,
    private val publicProfileRepository: PublicProfileRepository,
) : AndroidViewModel(applicationContext as Application) {

    /**
     * checkNotNull throws IllegalStateException when the argument is absent; an empty string is
     * accepted and means a new collection.
     */
    private val collectionId = checkNotNull(savedState.get<String>("collectionId"))

    /**
     * One-shot events for the UI, delivered through signalFlow rather than State, so they are not
     * replayed.
     */
    sealed class Signal {
        object NavigateToVerificationFlow : Signal()
        object ShareError : Signal()
    }

    /**
     * Immutable snapshot; filteredList is swapped for a new pager flow on each filter, so the UI
     * must re-collect it.
     */
    data class State(
        val loading: Boolean = false,
        val done: Boolean = false,
        val filteredList: Flow<PagingData<Contact>> = emptyFlow(),
        val filterTerm: String? = null,
        val contactSelection: Set<Contact> = emptySet(),
        val collectionId: String = "",
        val isEmptyEvent: Boolean = false
    )

    val log: Logger = logger()

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    // Buffered Channel to be able to tell subsequent events.
    private val _signalChannel = Channel<Signal>(1, BufferOverflow.DROP_OLDEST)
    /**
     * receiveAsFlow hands each signal to a single collector; with capacity 1 and DROP_OLDEST, send
     * never suspends and an unread signal is replaced by the newer one.
     */
    val signalFlow = _signalChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // Runs asynchronously; the state below is set regardless, so contacts start loading
            // even before verification is known.
            if (!loginManager.isUserVerified()) {
                _signalChannel.send(Signal.NavigateToVerificationFlow)
            }
        }
        // An empty collection id means a new collection is created when sharing.
        _state.value = State(
            filteredList = getContacts(),
            collectionId = collectionId,
            isEmptyEvent = collectionId == ""
        )
    }

    /**
     * Builds a fresh Pager on every call; cachedIn keeps loaded pages for the lifetime of
     * viewModelScope.
     */
    private fun getContacts(
        filterTerm: String = ""
    ): Flow<PagingData<Contact>> {
        return Pager(
                config = CONTACT_DEFAULT_PAGING_CONFIG,
                pagingSourceFactory = { ContactSource(contactProvider, filterTerm) })
            .flow
            .map { pagingData ->
                pagingData.flatMap { contact ->
                    val uniquePhoneNumbers = mutableSetOf<String>()
                    // The set is per contact, so duplicates are removed only within one contact,
                    // e.g. "+1 555 0100" and "(555) 0100" that format alike yield one entry.
                    contact.phoneNumbers
                        .mapNotNull { phoneNumber ->
                            val numberBase10 = try {
                                // Parsed relative to the logged-in user's own number; a failure
                                // drops only this number, not the contact.
                                formatE164Number(
                                    phoneNumber.number, loginManager.requireLoginInfo().phoneNumber!!
                                )
                            } catch (cause: Throwable) {
                                log.warning("failed to parse \"${phoneNumber.number}\" to a phone number: ${cause.localizedMessage}")
                                return@mapNotNull null
                            }
                            if (uniquePhoneNumbers.add(numberBase10)) {
                                val profile = try {
                                    // Called once per distinct number on every page load; an
                                    // exception drops the number, while a null profile keeps it.
                                    publicProfileRepository.getPublicProfileByNumber(numberBase10)
                                } catch (e: Exception) {
                                    err(log, "failed to `getPublicProfileByNumber` \"${phoneNumber.number}\" to a phone number", e)
                                    return@mapNotNull null
                                }
                                // Each entry keeps only the raw number it came from, prefers the
                                // profile avatar, and sets the last flag only when a profile was
                                // found.
                                Contact(contact.name, listOf(phoneNumber), profile?.avatar_url ?: contact.avatarUri, profile != null)
                            } else {
                                null
                            }
                        }
                }
            }
            .cachedIn(viewModelScope)
    }

    /**
     * A new set is built so the StateFlow sees a changed value; adding an already selected contact
     * yields an equal State and no emission.
     */
    fun addSelectionContact(item: Contact) {
        _state.value = _state.value.copy(contactSelection = _state.value.contactSelection.toMutableSet().apply {
            add(item)
        })
    }

    fun removeSelectionContact(item: Contact) {
        // Throws IllegalStateException when the contact is not currently selected.
        check(_state.value.contactSelection.contains(item))
        _state.value = _state.value.copy(contactSelection = _state.value.contactSelection.toMutableSet().apply {
            remove(item)
        })
    }

    fun removeAllSelectionContact() {
        _state.value = _state.value.copy(contactSelection = setOf())
    }

    fun filterContacts(filterTerm: String) = viewModelScope.launch {
        _state.value = _state.value.copy(
            filteredList = getContacts(filterTerm),
            filterTerm = filterTerm
        )
    }

    fun shareToSelectedContacts() {
        // Ignores calls while a share is in progress.
        if (_state.value.loading) {
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            try {
                val phoneNumbers = mutableListOf<String>()
                // Only the first number is sent; entries from getContacts carry exactly one. An
                // empty list makes first() throw, which ends in ShareError.
                _state.value.contactSelection.forEach { contact ->
                    phoneNumbers.add(contact.phoneNumbers.first().number)
                }
                // An empty selection skips all network calls but still marks the flow done.
                if (phoneNumbers.isNotEmpty()) {
                    // The new id is stored in state, so a retry after a failed share reuses the
                    // collection instead of creating another.
                    if (_state.value.isEmptyEvent && _state.value.collectionId == "") {
                        val collection = pagingCollectionRepository.createCollection(null)
                        _state.value = _state.value.copy(collectionId = collection.id)
                    }
                    pagingCollectionRepository.share(
                        _state.value.collectionId,
                        phoneNumbers.map {
                            val internationalFormat = formatE164Number(it.trim(), loginManager.requireLoginInfo().phoneNumber!!)
                            // The round trip through Long drops the leading plus, e.g. "+15550100"
                            // becomes "15550100"; any non-numeric result throws and is reported as
                            // ShareError.
                            internationalFormat.toLong().toString()
                        }
                    )
                }
                _state.value = _state.value.copy(loading = false, done = true)
            } catch (cause: NumberParseException) {
                err(log, "parsing country code failed", cause)
                _signalChannel.send(Signal.ShareError)
            } catch (cause: Exception) {
                err(log, "Failed in direct share", cause)
                _signalChannel.send(Signal.ShareError)
            } finally {
                // Clears loading on every path; done stays false when an exception was caught.
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    companion object {
        /**
         * Loads and prefetches 20 contacts at a time, and the first load is also 20 rather than
         * the larger default.
         */
        private val CONTACT_DEFAULT_PAGING_CONFIG = PagingConfig(
            pageSize = 20,
            prefetchDistance = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    }
}
