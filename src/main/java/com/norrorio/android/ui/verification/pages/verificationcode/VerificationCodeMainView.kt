/*
 * Renders an SMS verification-code screen and reports its outcome to the hosting activity.
 * VerificationCodeMainView builds cancel, back and success callbacks that post a boolean fragment
 * result and navigate, then hands them to CodeInput. CodeInput is driven by the view model's
 * State: an error state that is not loading shows a snackbar, an OK result calls onSuccess, and
 * INVALID_CODE or EXPIRED_CODE put a message under the code field. Submitting only checks that the
 * code is non-empty before passing it to onCodeSubmit, while Retry runs its own resend countdown.
 */
package com.norrorio.android.ui.verification.pages.verificationcode

import android.os.Bundle
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.lead2
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSecondaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.TopBarActionButton
import com.norrorio.android.util.rememberActivityFragmentManager
import com.norrorio.shared.verification.VerificationResult

import kotlinx.coroutines.delay

@Composable
internal fun CodeInput(
  verificationState: VerificationCodeViewModel.State,
  phoneNumber: String,
  onCancelClick: () -> Unit,
  onRetry: () -> Unit,
  onCodeSubmit: (code: String) -> Unit,
  onBack: () -> Unit,
  onSuccess: () -> Unit,
) {
  val snackbarHostState = remember { KLSnackbarHostState() }
  val context = LocalContext.current

  // The effect restarts only when verificationState changes by equality, so recompositions that
  // keep an equal error state do not show the snackbar again.
  LaunchedEffect(verificationState) {
    if (verificationState.withError && !verificationState.loading) {
      snackbarHostState.showSnackbar(
        context.getString(R.string.verification_failed_message), KLSnackbarHostState.SnackbarType.Error
      )
    }
  }
  Scaffold(
    modifier = Modifier.fillMaxSize(),
    topBar = {
      KLTopAppBar(stringResource(R.string.sms_verification), actions = {
        TopBarActionButton(onCancelClick)
      })
    },
    snackbarHost = {
      KLSnackbarHost(snackbarHostState)
    }) { innerPadding ->
    Surface(
      modifier = Modifier.padding(innerPadding),
      shape = MaterialTheme.shapes.medium.copy(bottomStart = ZeroCornerSize, bottomEnd = ZeroCornerSize),
      color = MaterialTheme.colors.surface,
      elevation = 4.dp
    ) {
      // These are kept with remember, not rememberSaveable, so the typed code and its error
      // survive recomposition but not recreation of the screen.
      var code by remember { mutableStateOf("") }
      var codeError by remember { mutableStateOf<String?>(null) }

      // The string is read here because stringResource is composable and cannot be called from
      // validateFormAndSubmit, which runs from click and keyboard callbacks.
      val verificationCodeError = stringResource(R.string.verification_code_wrong)
      // This runs on every recomposition, so while the result stays INVALID_CODE or EXPIRED_CODE
      // the matching message is written back into codeError; any other non-OK result leaves
      // codeError as it is.
      when (verificationState.result) {
        VerificationResult.OK -> {
          codeError = null
          // Keyed on Unit, so onSuccess runs once for as long as this OK branch stays composed,
          // and again only if the result leaves OK and returns to it.
          LaunchedEffect(Unit) {
            onSuccess()
          }
        }

        VerificationResult.INVALID_CODE -> {
          codeError = stringResource(R.string.invalid_code_message)
        }

        VerificationResult.EXPIRED_CODE -> {
          codeError = stringResource(R.string.expired_code_message)
        }

        else -> {}
      }

      Column(
        modifier = Modifier
          .fillMaxSize()
          .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = description(phoneNumber = phoneNumber),
          style = MaterialTheme.typography.lead2,
          modifier = Modifier.padding(16.dp)
        )
        Text(
          text = stringResource(R.string.verification_code),
          style = MaterialTheme.typography.subtitle1,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
        val verificationCodeKeyboardOptions = KeyboardOptions(
          keyboardType = KeyboardType.Number,
          imeAction = ImeAction.Done,
        )

        // The only check is emptiness: "" sets the wrong-code message and submits nothing, while
        // "123" clears the error and calls onCodeSubmit("123"); no length or digit check is made,
        // since KeyboardType.Number only picks the keyboard.
        fun validateFormAndSubmit() {
          var formValid = true

          if (code.isEmpty()) {
            formValid = false
            codeError = verificationCodeError
          } else codeError = null

          if (formValid) {
            onCodeSubmit(code)
          }
        }

        // The keyboard's Done action goes through the same validation as the Confirm button.
        val verificationCodeKeyboardActions = KeyboardActions(
          onDone = {
            validateFormAndSubmit()
          }
        )

        // The field is outlined as an error whenever codeError holds a message, whether it came
        // from local validation or from the verification result.
        KLTextInput(
          value = code,
          onValueChange = {
            code = it
          },
          placeholder = { Text(text = "______") },
          modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
          keyboardOptions = verificationCodeKeyboardOptions,
          keyboardActions = verificationCodeKeyboardActions,
          isError = codeError != null
        )
        ErrorLine(
          msg = codeError,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        // Retry keeps its own countdown state, so a new result or error here does not reset the
        // timer.
        Retry(
          modifier = Modifier.fillMaxWidth(),
          onRetry = onRetry,
        )
        Spacer(modifier = Modifier.weight(1f))
        Row(
          verticalAlignment = Alignment.Top,
          horizontalArrangement = Arrangement.Start
        ) {
          KLSecondaryButton(
            text = { Text(stringResource(R.string.back)) },
            onButtonClick = onBack,
            modifier = Modifier
              .padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 16.dp)
              .weight(1f)
          )
          KLPrimaryButton(
            text = { Text(stringResource(R.string.confirm)) },
            onButtonClick = { validateFormAndSubmit() },
            modifier = Modifier
              .padding(start = 8.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
              .weight(1f),
          )
        }
      }
    }
  }
}

/**
 * The span start is taken from the unformatted resource, which matches the formatted text only
 * while nothing before %s changes length; with "Code sent to %s" and "+4512", start is 13 and the
 * style covers 13 to 18.
 */
@Composable
private fun description(phoneNumber: String): AnnotatedString {
  val resourceText = stringResource(id = R.string.verification_code_desc)
  val start = resourceText.indexOf("%s")
  val text = String.format(resourceText, phoneNumber)

  return buildAnnotatedString {
    pushStyle(MaterialTheme.typography.lead2.toParagraphStyle())
    append(text)
    addStyle(MaterialTheme.typography.lead1.toSpanStyle(), start, start + phoneNumber.length)
  }
}

/**
 * Both branches take at least 24dp, so showing or clearing a message does not shift the content
 * below. While fading out, the old branch may be composed after msg has become null, which is why
 * the text falls back to an empty string.
 */
@Composable
fun ErrorLine(msg: String?, modifier: Modifier = Modifier) {
  Crossfade(targetState = msg == null, modifier) { isLineSpace ->
    if (isLineSpace) {
      Spacer(modifier = Modifier.height(24.dp))
    } else {
      val text = if (msg != null) {
        "\u2022 $msg"
      } else ""
      Text(
        text = text,
        color = MaterialTheme.colors.error,
        style = MaterialTheme.typography.subtitle2,
        modifier = Modifier.requiredHeightIn(min = 24.dp)
      )
    }
  }
}

@Composable
private fun Retry(
  modifier: Modifier,
  onRetry: () -> Unit
) {
  // Counts down once per second until a new code may be requested.
  var count by remember { mutableStateOf(59) }
  // Each decrement changes the key, which cancels and relaunches this effect, chaining one-second
  // ticks; at 0 the effect waits once, leaves count unchanged and stops, so 59 reaches 0 after
  // about 59 seconds.
  LaunchedEffect(count) {
    delay(1000)
    if (count > 0) {
      count -= 1
    }
  }

  Crossfade(targetState = count > 0, modifier = modifier) { isCounting ->
    if (isCounting) {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          text = stringResource(R.string.retry_desc),
          textAlign = TextAlign.Center,
          style = MaterialTheme.typography.subtitle1,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
        // The format assumes count stays under 60, e.g. 7 shows as "00:07".
        Text(
          text = "00:" + count.toString().padStart(2, '0'),
          textAlign = TextAlign.Center,
          style = MaterialTheme.typography.subtitle1,
          color = MaterialTheme.colors.primary,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
      }
    } else {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // Resetting count to 59 changes the effect key, so the countdown starts again right after
        // a new code is requested.
        TextButton(onClick = {
          onRetry()
          count = 59
        }) {
          Text(text = stringResource(R.string.resend_code))
        }
      }
    }
  }
}

@Composable
fun VerificationCodeMainView(
  verificationState: VerificationCodeViewModel.State,
  phoneNumber: String,
  verifyPhoneNumber: () -> Unit,
  verifyCode: (code: String) -> Unit,
  popBackStack: (route: String?, inclusive: Boolean?) -> Unit,
  onSuccess: () -> Unit
) {
  // Results are posted through the activity's fragment manager, so they reach listeners registered
  // there for the request key.
  val fragmentManager = rememberActivityFragmentManager()
  // Cancel reports a false result. It then pops back to the user data route,
  // removing that route as well.
  val onCancelClick = {
    val fragmentResultBundle = Bundle().apply {
      // Cancel and success use the same request and bundle keys and differ only in this boolean.
      putBoolean("VERIFICATION_RESULT_BUNDLE_KEY", false)
    }
    fragmentManager.setFragmentResult("VERIFICATION_REQUEST_KEY", fragmentResultBundle)
    popBackStack("verification_user_data_route", true)
  }
  // Back passes null for both the route and inclusive, leaving what gets popped to the caller's
  // popBackStack.
  val onBackClick = {
    popBackStack(null, null)
  }
  // The true result is posted before onSuccess runs, so it is set before whatever navigation
  // onSuccess performs.
  val onSuccessAction = {
    val fragmentResultBundle = Bundle().apply {
      putBoolean("VERIFICATION_RESULT_BUNDLE_KEY", true)
    }
    fragmentManager.setFragmentResult("VERIFICATION_REQUEST_KEY", fragmentResultBundle)
    onSuccess()
  }
  // Resending a code reuses verifyPhoneNumber, and the caller's onSuccess is only reached through
  // onSuccessAction.
  CodeInput(
    verificationState = verificationState,
    phoneNumber = phoneNumber,
    onCancelClick = onCancelClick,
    onRetry = verifyPhoneNumber,
    onCodeSubmit = verifyCode,
    onBack = onBackClick,
    onSuccess = onSuccessAction
  )
}
