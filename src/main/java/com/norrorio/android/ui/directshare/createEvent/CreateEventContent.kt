/*
 * Builds the event-creation screen. CreateEventRoute watches the view model's state and either
 * shows the form or, once the state is Done, passes the new collection id to onDone. The form,
 * CreateEventContent, has a title input bound to the view model's title property, a bottom button
 * that calls createCollection, and a snackbar host fed by the view model's signal flow. While the
 * Init state reports loading, a progress dialog is drawn over the form.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.KLTopAppBar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
private fun CreateEventContent(
    signalFlow: Flow<CreateEventViewModel.Signal>,
    createEvent: () -> Unit,
    onBackClick: () -> Unit,
    title: String,
    setTitle: (String) -> Unit,
) {
    // remember keeps one host across recompositions, so a snackbar on screen survives the
    // recompositions caused by typing in the title field.
    val snackbarHostState = remember { KLSnackbarHostState() }

    // The context is captured during composition because the coroutine below cannot call the
    // composable stringResource to look up the error text.
    val context = LocalContext.current

    // Show a snackbar for error signals from the view model
    LaunchedEffect(signalFlow) {
        // launchIn(this) ties collection to the effect's scope, so collection stops when the
        // content leaves composition and restarts only if a different signalFlow instance is
        // passed in.
        signalFlow.onEach {
            when (it) {
                CreateEventViewModel.Signal.Error -> {
                    // Each Error signal requests one snackbar, using the error style.
                    snackbarHostState.showSnackbar(
                        message = context.getString(R.string.create_event_error),
                        type = KLSnackbarHostState.SnackbarType.Error
                    )
                }
            }
        }.launchIn(this)
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            KLTopAppBar(
                title = stringResource(R.string.create_event_title),
                navIcon = {
                    KLIconButton(
                        onClick = onBackClick,
                        painter = painterResource(R.drawable.ic_arrow_back)
                    )
                }
            )
        },
        snackbarHost = { KLSnackbarHost(snackbarHostState) },
        backgroundColor = MaterialTheme.colors.background
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The scaffold's inner padding is applied to the column so the form starts below the
            // top bar.
            Column(
                modifier = Modifier
                    .padding(padding)
                    .align(Alignment.TopCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleTextFieldLabel(Modifier.padding(horizontal = 16.dp, vertical = 8.dp))

                KLTextInput(
                    value = title,
                    onValueChange = setTitle,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    placeholder = `ComposableSingletons$CreateEventContentKt`.eventNamePlaceholder
                )
            }

            // The button is a sibling of the column inside the full-size Box, so it stays at the
            // bottom however tall the column is.
            KLPrimaryButton(
                Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                `ComposableSingletons$CreateEventContentKt`.createEventButtonText,
                onButtonClick = createEvent,
            )
        }
    }
}

@Composable
fun CreateEventRoute(
    viewModel: CreateEventViewModel,
    navigateUp: () -> Unit,
    onDone: (collectionId: String) -> Unit
) {

    // collectAsState recomposes this route whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()

    // Binding the state to a local val lets the branches smart-cast it to Init or Done, which
    // cannot be done on the delegated property directly.
    when (val screenState = state) {
        is CreateEventViewModel.State.Init -> {
            // setTitle writes straight back to the view model, so the text field always shows the
            // title the view model holds.
            CreateEventContent(
                signalFlow = viewModel.signalFlow,
                createEvent = viewModel::createCollection,
                onBackClick = navigateUp,
                title = viewModel.title,
                setTitle = { viewModel.title = it },
            )
            // The dialog is emitted after the content, so it is drawn above the form while loading
            // is true.
            if (screenState.loading) {
                KLProgressDialog(
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
        is CreateEventViewModel.State.Done -> {
            // The Unit key runs onDone once, when Done first enters composition, rather than on
            // every recomposition, so navigation is not triggered again and again.
            LaunchedEffect(Unit) {
                onDone(screenState.collectionId)
            }
        }
    }
}

@Composable
private fun TitleTextFieldLabel(modifier: Modifier = Modifier) {
    Text(
        modifier = modifier,
        text = buildAnnotatedString {
            // The label is the event_title string in body1 style, then a space, then optional_text
            // in subtitle1 with the dimmer onSurface3 colour.
            withStyle(style = MaterialTheme.typography.body1.toSpanStyle()) {
                append(stringResource(R.string.event_title))
            }

            // The space is appended outside both style blocks, so it carries neither span style.
            append(" ")

            withStyle(
                style = MaterialTheme.typography.subtitle1
                    .copy(color = MaterialTheme.colors.onSurface3)
                    .toSpanStyle()
            ) {
                append(stringResource(R.string.optional_text))
            }
        }
    )
}
