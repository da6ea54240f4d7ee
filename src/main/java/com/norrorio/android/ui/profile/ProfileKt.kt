/*
 * Builds the profile screen in Compose: a header with avatar, display name and optional phone
 * number, then a vertical list of tappable setting rows. Profile takes display text from the
 * public profile first and the login info second. It passes each row's title, icon and click
 * action to the private SettingRow, which draws the icon and label and can add a storage warning.
 * Most navigation goes through callbacks supplied by the caller, but three rows open web pages
 * with a view intent on the current Context. The upgrade row appears only for freemium users.
 */
package com.norrorio.android.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.ui.KLSystemBarsColorSideEffect
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLProfileAvatarImage
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.shared.login.LoginInfo
import com.norrorio.shared.publicprofile.PublicProfile

/**
 * Web addresses for the FAQ, information and privacy policy rows; each is parsed into a Uri only
 * when its row is clicked.
 */
private const val FAQ_URL = "https://support.photoapp.example/"
private const val INFORMATION = "https://www.photoapp.example/"
private const val PRIVACY_POLICY = "https://photoapp.example/privacy"

/**
 * Every input may be null except the flag and callbacks. When profile is null, no avatar is drawn,
 * but the name and phone still fall back to the login info.
 */
@Composable
fun Profile(
    profile: PublicProfile?,
    info: LoginInfo?,
    isUserFreemium: Boolean,
    memoryPercentage: Int?,
    openProfile: () -> Unit,
    openUpgradeAccount: () -> Unit,
    openFreeUpSpace: () -> Unit,
    openSetting: () -> Unit,
) {
    // Read once per composition so the click lambdas below can start activities with it.
    val context: Context = LocalContext.current
    // Fallback chain: profile name, then login email, then an empty string. For example, with a
    // null profile and an email present, the email is shown as the title.
    val name = profile?.name ?: info?.userEmail ?: ""
    // Same chain for the phone number; an empty result hides the phone line in the header column.
    val phone = profile?.phone_number ?: info?.phoneNumber ?: ""
    NorrorioTheme {
        // The inner padding `it` from the scaffold is applied to the Column below so content keeps
        // clear of the space the scaffold reserves.
        Scaffold(topBar = {}) {
            // Sets the status bar to the theme's surface colour and the navigation bar to its
            // background colour.
            KLSystemBarsColorSideEffect(
                statusBarColor = MaterialTheme.colors.surface,
                navBarColor = MaterialTheme.colors.background
            )
            Column(modifier = Modifier.padding(it)) {
                Row(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                        .fillMaxWidth()
                        .height(78.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Weight 1 gives the avatar and text all the width left after the edit button,
                    // which keeps the button pinned at the end of the row.
                    Row(
                        modifier = Modifier.weight(1.0f)
                    ) {
                        if (profile != null) {
                            // Avatar size matches the 78dp header height and is framed by a 1dp
                            // circular border in onPrimary.
                            KLProfileAvatarImage(
                                avatar = profile.preferredAvatar(),
                                modifier = Modifier
                                    .size(78.dp)
                                    .clickable { openProfile() }
                                    .border(
                                        BorderStroke(1.dp, MaterialTheme.colors.onPrimary),
                                        CircleShape,
                                    ),
                            )
                        }
                        // The spacer is emitted even when no avatar is drawn, so the text is still
                        // indented by 16dp.
                        Spacer(modifier = Modifier.width(16.dp))
                        // fillMaxHeight with Center arrangement centres the one or two text lines
                        // within the 78dp header. Making the column clickable lets the text open
                        // the profile too.
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .clickable { openProfile() },
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(text = name, style = MaterialTheme.typography.h6)
                            if (phone.isNotEmpty()) {
                                Text(text = phone, style = MaterialTheme.typography.body2)
                            }
                        }
                    }
                    // Color.Unspecified keeps the drawable's own colours. The avatar, the text
                    // column and this button all call openProfile.
                    KLIconButton(
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        onClick = { openProfile() },
                        painter = painterResource(id = R.drawable.ic_edit)
                    )
                }
                // This row is drawn in the primary colour instead of the default onSurface.
                if (isUserFreemium) {
                    SettingRow(
                        titleId = R.string.upgrade_page_title,
                        iconId = R.drawable.ic_setting_upgrade,
                        color = MaterialTheme.colors.primary,
                    ) {
                        openUpgradeAccount()
                    }
                }
                // This is the only row given memoryPercentage, so it is the only one that can show
                // the usage warning.
                SettingRow(
                    titleId = R.string.free_up_space_header,
                    iconId = R.drawable.ic_setting_data_storage,
                    memoryPercentage = memoryPercentage,
                ) {
                    openFreeUpSpace()
                }
                // Passes the callback by reference instead of as a trailing lambda; the click
                // behaves the same.
                SettingRow(
                    titleId = R.string.navigation_settings,
                    iconId = R.drawable.ic_setting_v2,
                    onclick = openSetting,
                )
                SettingRow(
                    titleId = R.string.navigation_faq,
                    iconId = R.drawable.ic_faq_v2,
                ) {
                    // Hands the parsed address to whichever activity handles ACTION_VIEW for that
                    // Uri.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FAQ_URL)))
                }
                SettingRow(
                    titleId = R.string.information,
                    iconId = R.drawable.ic_info_v2,
                ) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(INFORMATION)))
                }
                SettingRow(
                    titleId = R.string.privacy_policy,
                    iconId = R.drawable.ic_privacy_policy,
                ) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY)))
                }
            }
        }
    }
}

/**
 * Draws one row: an icon, a label in the given colour and an optional usage percentage. onclick is
 * the last parameter, so callers can pass it as a trailing lambda.
 */
@Composable
private fun SettingRow(
    @StringRes titleId: Int,
    @DrawableRes iconId: Int,
    color: Color = MaterialTheme.colors.onSurface,
    memoryPercentage: Int? = null,
    onclick: () -> Unit,
) {
    // Padding comes before clip and clickable, so the clickable area excludes the 16dp side
    // margins and 36dp top gap and has 16dp rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 36.dp)
            .clip(shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp)))
            .clickable { onclick() }
    ) {
        // The icon and the title share `color`, so the upgrade row tints both with the primary
        // colour.
        Icon(painter = painterResource(iconId),
            contentDescription = "",
            modifier = Modifier.size(28.dp),
            tint = color)
        Text(
            text = stringResource(id = titleId),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 6.dp),
            color = color,
            style = MaterialTheme.typography.lead1
        )
        // Storage usage is only shown as a warning once it reaches 85 %
        if (memoryPercentage != null && memoryPercentage >= 85) {
            // The value is formatted into the string resource and shown in the error colour. For
            // example, 92 or exactly 85 shows the warning, while 84 or null shows nothing.
            Text(
                text = stringResource(
                    id = R.string.free_up_space_memory_percentage,
                    memoryPercentage,
                ),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.lead1
            )
        }
    }
}
