/*
 * Renders the collection feed body inside a scaffold. It sets the system bar colors, shows an
 * empty-search view when a narrowed search returns nothing, draws the event list from the
 * view-model state, and overlays a progress dialog while loading. Every input is fixed in the
 * constructor, so the output changes only when a new instance is invoked with the scaffold's
 * content padding.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.KLSystemBarsColorSideEffect
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionItem

class CollectionFeedScaffoldContent(
    private val paymentState: MainDrawerViewModel.PaymentState?,
    private val pagingItems: LazyPagingItems<CombinedCollectionItem>?,
    private val state: CollectionFeedViewModel.State,
    private val listState: LazyListState,
    private val actionSheetState: ModalBottomSheetState,
    private val sortItems: List<Pair<CollectionSortType, Int>>,
    private val setFilter: (String) -> Unit,
    private val openExternalLink: (String) -> Unit,
    private val navigateToVerification: () -> Unit,
    private val navigateToEvent: (String) -> Unit,
    private val navigateToEventParticipants: (String) -> Unit,
) {
    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        KLSystemBarsColorSideEffect(
            statusBarColor = MaterialTheme.colors.surface,
            navBarColor = MaterialTheme.colors.background,
        )
        // Only the PremiumPaymentIssue subtype counts as a payment issue, so a null paymentState
        // or any other subtype gives false.
        val isPremiumPaymentState = paymentState is MainDrawerViewModel.PaymentState.PremiumPaymentIssue
        // The empty view needs non-null paging items with zero entries, results narrowed by a
        // non-empty filter term or private-only mode, a verified user and no premium payment
        // issue. For example, filterTerm "" with isPrivateOnly false shows nothing here, even when
        // there are zero items.
        if (pagingItems != null && pagingItems.itemCount == 0 && (state.filterTerm.isNotEmpty() || state.isPrivateOnly) && state.isUserVerified && !isPremiumPaymentState) {
            // This view is emitted before Events and, unlike Events, does not get contentPadding.
            EmptySearchView(modifier = Modifier.fillMaxSize())
        }
        // Events is always composed, even when the empty view shows, and a null pagingItems is
        // passed on unchanged.
        Events(
            modifier = Modifier.padding(contentPadding).fillMaxSize(),
            items = pagingItems,
            userHasPaymentIssue = isPremiumPaymentState,
            listState = listState,
            filterTerm = this.state.filterTerm,
            isUserVerified = this.state.isUserVerified,
            actionSheetState = actionSheetState,
            sortItems = sortItems,
            sortType = this.state.sortType,
            setFilter = setFilter,
            openExternalLink = openExternalLink,
            navigateToVerification = navigateToVerification,
            navigateToEvent = navigateToEvent,
            navigateToEventParticipants = navigateToEventParticipants,
            privateOnly = this.state.isPrivateOnly,
        )
        // The dialog is emitted last, after the list, for as long as state.loading stays true.
        if (state.loading) {
            KLProgressDialog(modifier = Modifier.padding(16.dp))
        }
    }
}
