/*
 * Shows a form for the phone-verification step that collects a name and a phone number, checks the
 * input, and starts verification through the callbacks passed in. UserDataInput owns the field
 * state and validation and hands a valid form upward. VerificationUserDataMainView then stores the
 * combined number and name in file-level variables and calls verifyPhoneNumber. Once the supplied
 * State carries a jobId, it navigates to the code-entry screen. The back button and the cancel
 * action both post a false result under VERIFICATION_REQUEST_KEY before popping this route.
 */
package com.norrorio.android.ui.verification.pages.userdata

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.common.theme.lead2
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.NorrorioTextFieldDefaults
import com.norrorio.android.ui.components.TopBarActionButton
import com.norrorio.android.ui.components.countrycode.CountryCodeSelectorDialog
import com.norrorio.android.ui.verification.pages.userdata.VerificationUserDataViewModel.State
import com.norrorio.android.ui.verification.pages.verificationcode.ErrorLine
import com.norrorio.android.util.LocaleUtil
import com.norrorio.android.util.rememberActivityFragmentManager

/**
 * Request key for the fragment result that this screen posts when it closes without verifying.
 */
const val VERIFICATION_REQUEST_KEY = "VERIFICATION_REQUEST_KEY"
/**
 * Bundle key inside that result; this file only ever writes false under it.
 */
const val VERIFICATION_RESULT_BUNDLE_KEY = "VERIFICATION_RESULT_BUNDLE_KEY"
/**
 * The number last submitted, as the country code followed by the local part. It is kept at file
 * level, so it outlives recompositions and remains set across later visits to this screen.
 */
private var selectedNumber: String? = null
/**
 * The name last submitted, kept at file level for the same reasons as selectedNumber.
 */
private var name: String? = null

@Composable
fun VerificationUserDataMainView(
    state: State,
    toVerificationCodeFragment: (number: String, requestId: String, name: String) -> Unit,
    popBackStack: (navOptionsBuilder: String?, popUpToAll: Boolean) -> Unit,
    verifyPhoneNumber: (number: String) -> Unit
) {
    // Taken here in composition because the back-navigation effect below needs it and cannot read
    // composition locals itself.
    val fragmentManager = rememberActivityFragmentManager()

    // The system back gesture and the top-bar cancel button both set this flag. A single effect
    // further down then does the actual exit work.
    var hitBackButton by remember { mutableStateOf(false) }

    BackHandler(onBack = { hitBackButton = true })

    // The submit callback simply joins the strings. For example, "+49" and "1701234567" become
    // "+491701234567", and that joined value is what gets verified.
    UserDataInput(
        state, { hitBackButton = true }, { n, countryCode, phone ->
            selectedNumber = countryCode + phone
            name = n
            selectedNumber?.let { verifyPhoneNumber(it) }
        }
    )

    // The dialog is shown only while the State reports loading, and it goes away on the next
    // recomposition once loading is false.
    if (state.loading) {
        LoadingDialog()
    }

    // Navigation requires that a form was submitted and that a jobId has arrived. Because both
    // variables are file-level, values from an earlier submission also satisfy this check.
    if (selectedNumber != null && name != null) {
        state.jobId?.let { id ->
            LaunchedEffect(Unit) {
                // The effect is keyed on Unit, so it runs once for as long as this branch stays in
                // composition. Setting jobId to null afterwards stops the branch from launching
                // again once it leaves composition.
                toVerificationCodeFragment(selectedNumber!!, id, name!!)
                state.jobId = null
            }
        }
    }

    // Posting the result before popping lets the listener under VERIFICATION_REQUEST_KEY learn
    // that verification was abandoned.
    if (hitBackButton) {
        LaunchedEffect(Unit) {
            fragmentManager.setFragmentResult(
                VERIFICATION_REQUEST_KEY, Bundle().apply {
                    putBoolean(VERIFICATION_RESULT_BUNDLE_KEY, false)
                }
            )
            popBackStack("verification_user_data_route", true)
        }
    }
}

/**
 * Renders the scaffold with the form and validates its input. It reports through onFormSubmit only
 * when both the name and the phone fields pass their checks.
 */
@Composable
fun UserDataInput(
    state: State,
    onCancelClick: () -> Unit,
    onFormSubmit: (name: String, countryCode: String, phoneNumber: String) -> Unit
) {

    val snackbarHostState = remember { KLSnackbarHostState() }

    val context = LocalContext.current
    // Keyed on state, so the error snackbar shows again whenever a different State arrives that
    // has an error and is not loading.
    LaunchedEffect(state) {
        if (state.withError && !state.loading) {
            snackbarHostState.showSnackbar(
                context.getString(R.string.verification_failed_message), KLSnackbarHostState.SnackbarType.Error
            )
        }
    }

    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        KLTopAppBar(
            title = stringResource(id = R.string.sms_verification), actions = {
                TopBarActionButton(onCancelClick)
            })
    }, snackbarHost = {
        KLSnackbarHost(snackbarHostState)
    }, content = { innerPadding ->
        Surface(
            Modifier.padding(innerPadding), MaterialTheme.shapes.medium.copy(
                bottomStart = ZeroCornerSize, bottomEnd = ZeroCornerSize
            ), MaterialTheme.colors.surface, elevation = 4.dp
        ) {
            // The three field values use rememberSaveable, so they survive configuration changes.
            // The error messages use plain remember and are cleared when the screen is recreated.
            var name by rememberSaveable { mutableStateOf("") }
            // The default dialling code comes from the device locale's region through
            // libphonenumber. For example, region "DE" gives 49, which becomes the string "+49".
            val deviceCountryCode = PhoneNumberUtil.getInstance()
                .getCountryCodeForRegion(LocaleUtil.getDefaultDeviceLocale(LocalContext.current))
            val deviceCountryCodeString = "+$deviceCountryCode"
            var countryCode by rememberSaveable { mutableStateOf(deviceCountryCodeString) }
            var phoneNumber by rememberSaveable { mutableStateOf("") }
            var errorText by remember { mutableStateOf<String?>(null) }
            var nameError by remember { mutableStateOf<String?>(null) }
            var openCountryCodeDialog by remember {
                mutableStateOf(false)
            }
            if (openCountryCodeDialog) {
                CountryCodeSelectorDialog {
                    // If the dialog returns null, the field goes back to the device's default code
                    // rather than keeping the code that was shown before.
                    countryCode = it?.phoneCode ?: deviceCountryCodeString
                    openCountryCodeDialog = false
                }
            }
            // These strings are read here, during composition, so that validateFormAndSubmit can
            // use them from click and keyboard callbacks, where stringResource cannot be called.
            val phoneErrorMessage = stringResource(id = R.string.wrong_phone_number)
            val emptyNameMessage = stringResource(R.string.empty_name)
            val columnModifier = Modifier
                .fillMaxSize()
                .verticalScroll(
                    rememberScrollState()
                )
            val padding = 16.dp
            val separator = 8.dp
            val verticalArrangement = Arrangement.Top
            val horizontalAlignment = Alignment.Start
            // Both checks always run, so both error lines can appear at the same time. Only the
            // local part of the number is passed to isGlobalPhoneNumber; the country code is never
            // checked.
            fun validateFormAndSubmit() {
                errorText = if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                    null
                } else {
                    phoneErrorMessage
                }
                nameError = if (name.isBlank()) {
                    emptyNameMessage
                } else {
                    null
                }
                if (errorText == null && nameError == null) {
                    onFormSubmit(name, countryCode, phoneNumber)
                }
            }
            Column(columnModifier, verticalArrangement, horizontalAlignment) {
                Text(
                    text = stringResource(id = R.string.verification_phone_number_desc),
                    modifier = Modifier.padding(padding),
                    style = MaterialTheme.typography.lead2,
                )

                Text(
                    text = stringResource(id = R.string.your_name),
                    modifier = Modifier.padding(horizontal = padding, vertical = separator),
                    style = MaterialTheme.typography.subtitle1,
                )

                // Any edit to the name clears its error, so the message stays only until the user
                // types again.
                KLTextInput(modifier = Modifier
                    .padding(horizontal = padding)
                    .fillMaxWidth(),
                    value = name,
                    onValueChange = {
                        name = it; nameError = null
                    },
                    placeholder = { Text(text = stringResource(id = R.string.your_name)) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    isError = nameError != null)

                ErrorLine(msg = nameError, modifier = Modifier.padding(horizontal = padding, vertical = separator))

                Text(
                    text = stringResource(id = R.string.verification_userdata_phonenumber),
                    modifier = Modifier.padding(horizontal = padding, vertical = separator),
                    style = MaterialTheme.typography.subtitle1,
                )

                Row(
                    Modifier.padding(horizontal = padding),
                    Arrangement.Start,
                    Alignment.Top
                ) {
                    // This field is disabled and ignores edits. The clickable modifier is the only
                    // way to change the country code, and it does so by opening the selector
                    // dialog.
                    KLTextInput(
                        value = countryCode,
                        onValueChange = {},
                        modifier = Modifier
                            .padding(end = separator)
                            .weight(1f)
                            .clickable {
                            openCountryCodeDialog = true
                        },
                        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                        enabled = false,
                        colors = NorrorioTextFieldDefaults.outlinedTextFieldColors(
                            disabledTextColor = MaterialTheme.colors.onSurface
                        )
                    )
                    // Editing the number clears its error. The keyboard's Next action runs the
                    // same validation and submit as the button below.
                    KLTextInput(
                        value = phoneNumber,
                        onValueChange = { phoneNumber = it; errorText = null },
                        modifier = Modifier.weight(2f),
                        placeholder = { Text(text = stringResource(id = R.string.verification_userdata_phonenumber)) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(onNext = { validateFormAndSubmit() }),
                        maxLines = 1,
                        isError = errorText != null
                    )
                }
                ErrorLine(msg = errorText, modifier = Modifier.padding(horizontal = padding, vertical = separator))
                // The weighted spacer takes up the leftover height so that the button sits below
                // all the fields.
                Spacer(modifier = Modifier.weight(1f))
                KLPrimaryButton(
                    Modifier
                        .padding(padding)
                        .fillMaxWidth(),
                    { Text(text = stringResource(id = R.string.sms_verification)) },
                    onButtonClick = { validateFormAndSubmit() })
            }
        }
    })
}

@Composable
private fun LoadingDialog() {
    // Wraps the shared progress dialog with a fixed 16 dp padding.
    KLProgressDialog(modifier = Modifier.padding(16.dp))
}
