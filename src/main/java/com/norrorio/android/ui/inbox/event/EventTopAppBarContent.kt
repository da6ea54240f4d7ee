package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.shared.collection.CombinedCollectionMedia

/**
 * Builds the event screen's top bar: the back button, and the action slot given the state, the
 * paging data, the share mode, the user's role and the add action. It keeps no state of its own.
 */
class EventTopAppBarContent(
    private val state: EventViewModel.State,
    private val mediaPagingData: LazyPagingItems<CombinedCollectionMedia>?,
    private val shareMode: MutableState<Boolean>,
    private val setSelectedDataEmpty: () -> Unit,
    private val dirty2: Int,
    private val onMuteClick: () -> Unit,
    private val dirty: Int,
    private val userRole: State<String?>,
    private val onAddClick: () -> Unit,
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The title is empty, so the bar shows only the back icon and the action icons.
        KLTopAppBar(
            title = "",
            navIcon = {
                BackButtonContent(onBackClick = onBackClick)
            },
            actions = {
                TopBarContent(
                    state = state,
                    mediaPagingData = mediaPagingData,
                    shareMode = shareMode,
                    setSelectedDataEmpty = setSelectedDataEmpty,
                    userRole = userRole,
                    onAddClick = onAddClick
                )
            }
        )
    }
}
