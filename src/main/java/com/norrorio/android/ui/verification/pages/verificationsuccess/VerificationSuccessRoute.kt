/*
 * Shows the verification success screen and routes both the Done button and system back through
 * one remembered flag. Once the flag is set, BackClick joins the composition, posts a positive
 * result to the activity's fragment manager and then pops navigation back to the user data route.
 */
package com.norrorio.android.ui.verification.pages.verificationsuccess

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.norrorio.android.ui.KLSystemBarsColorSideEffect
import com.norrorio.android.util.rememberActivityFragmentManager

@Composable
fun VerificationSuccessRoute(popBackStack: (String, Boolean) -> Unit) {
  // Remembered so it survives recomposition; it is never reset, so BackClick stays composed and
  // its Unit-keyed effect runs only once, however often Done or back is pressed.
  var backClick by remember { mutableStateOf(false) }
  val setBackClick = { backClick = true }
  // Intercepts system back so it takes the same result-posting path as Done instead of the default
  // pop.
  BackHandler { setBackClick() }
  KLSystemBarsColorSideEffect(
    MaterialTheme.colors.background,
    MaterialTheme.colors.background,
  )
  VerificationSuccess(
    onDoneClick = setBackClick,
  )

  if (backClick) {
    BackClick(popBackStack)
  }
}

@Composable
fun BackClick(
  popBackStack: (String, Boolean) -> Unit,
) {
  val fragmentManager = rememberActivityFragmentManager()

  // The result is posted before popping, so the listener registered under this request key
  // receives it. Both run once, from an effect, not on every recomposition.
  LaunchedEffect(Unit) {
    Bundle().apply {
      putBoolean("VERIFICATION_RESULT_BUNDLE_KEY", true)
      fragmentManager.setFragmentResult("VERIFICATION_REQUEST_KEY", this)
    }

    popBackStack("verification_user_data_route", true)
  }
}
