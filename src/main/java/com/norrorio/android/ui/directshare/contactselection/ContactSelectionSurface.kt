/*
 * Renders a paged, searchable contact picker as one lazy column. The paged contact flow is
 * collected into lazy items, and its load state decides what is shown: an error view with retry,
 * an empty or no-results row, or the contact rows. The caller owns the selection. Each row only
 * reports a checkbox change, which goes to the add or remove callback after the soft keyboard is
 * hidden. ContactItem draws one row with the name, first phone number, avatar and checkbox.
 */
package com.norrorio.android.ui.directshare.contactselection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems

import com.norrorio.android.R
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.ui.components.ContactListItem
import com.norrorio.android.ui.components.KLCheckbox
import com.norrorio.android.ui.components.KLContactAvatarImage
import com.norrorio.android.ui.components.KLNotFoundView
import com.norrorio.android.ui.directshare.SearchInput
import com.norrorio.shared.network.model.Contact

import kotlinx.coroutines.flow.Flow

@Composable
fun ContactSelection(
        contactList: Flow<PagingData<Contact>>,
        selection: Set<Contact>,
        onSelectionAdd: (Contact) -> Unit,
        onSelectionRemove: (Contact) -> Unit,
        modifier: Modifier = Modifier,
        searchTerm: String,
        onSearch: (String) -> Unit
) {
    // Collecting here ties the paging flow to this composition, so the list recomposes as load
    // state and item count change.
    val lazyContactList = contactList.collectAsLazyPagingItems()
    val localKeyboardController = LocalSoftwareKeyboardController.current

    LazyColumn(
        modifier = modifier, contentPadding = PaddingValues(
            start = 8.dp, top = 8.dp, end = 8.dp, bottom = 190.dp
        ), verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // An error on either the first load or a later page replaces the whole content, including
        // the header and search field, with the error view; its action retries the failed load.
        if (lazyContactList.loadState.refresh is LoadState.Error || lazyContactList.loadState.append is LoadState.Error) {
            item {
                KLNotFoundView(
                    onActionClick = { lazyContactList.retry() }
                )
            }
        } else {
            item {
                Text(
                    text = stringResource(R.string.create_event_add_participant_title),
                    modifier = modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.subtitle2,
                    color = MaterialTheme.colors.onSurface3
                )
            }

            item {
                SearchInput(
                    searchTerm, onSearch, modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    placeholder = stringResource(R.string.search_contacts)
                )
            }

            // Branches are checked in order. With itemCount 0, searchTerm "ann" and refresh not
            // loading, the no-results row is shown. With itemCount 0 and an empty term, the
            // empty-contacts row needs append to have reached the end of pagination. Otherwise
            // rows appear only when refresh is not loading, so nothing shows below the search
            // field during a refresh.
            if (lazyContactList.itemCount == 0 && searchTerm.isNotEmpty() && lazyContactList.loadState.refresh !is LoadState.Loading) {
                item(content = `ComposableSingletons$ContactSelectionKt`.noResultsItem)
            } else if (lazyContactList.itemCount == 0 && lazyContactList.loadState.append.endOfPaginationReached && searchTerm.isEmpty()) {
                item(content = `ComposableSingletons$ContactSelectionKt`.emptyContactsItem)
            } else if (lazyContactList.loadState.refresh !is LoadState.Loading) {
                items(lazyContactList.itemCount) { index ->
                    val contact: Contact? = lazyContactList[index]
                    // Reading by index also signals paging to load around that position, and it
                    // may return null for a slot not yet loaded; such a slot renders nothing.
                    if (contact == null) return@items

                    // isSelected is read from the caller's set, so the checkbox changes only after
                    // a callback updates that set and this recomposes.
                    ContactItem(
                        contact = contact, isSelected = selection.contains(contact)
                    ) { contactSelected ->
                        localKeyboardController?.hide()

                        if (contactSelected)
                            onSelectionAdd(contact)
                        else
                            onSelectionRemove(contact)
                    }
                }
            }
        }
    }
}

/**
 * The row's own check change and the trailing checkbox both call the same callback with the new
 * checked value, so either control toggles the selection.
 */
@Composable
private fun ContactItem(
    contact: Contact,
    isSelected: Boolean,
    onSelectionChange: (Boolean) -> Unit
) {
    ContactListItem(
        checked = isSelected,
        onCheckChanged = onSelectionChange,
        text = { Text(text = contact.name, style = MaterialTheme.typography.subtitle1) },
        secondaryText = {
            Text(
                text = contact.phoneNumbers.first().number,
                style = MaterialTheme.typography.body2.copy(MaterialTheme.colors.onSurface3)
            )
        },
        trailing = { KLCheckbox(checked = isSelected, onCheckChanged = onSelectionChange) },
        leading = { KLContactAvatarImage(contact = contact) }
    )

    // Adds 8dp below each row, on top of the column's 8dp spacedBy gap.
    Spacer(Modifier.height(8.dp))
}
