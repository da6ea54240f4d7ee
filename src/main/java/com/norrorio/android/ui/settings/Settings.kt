/*
 * Builds the settings screen as a scrolling column inside a themed scaffold whose top bar has a
 * back arrow that calls onBackPressed. The screen keeps no setting values of its own: each toggle
 * reads a caller-owned State<Boolean> and sends changes back through the matching setter, so what
 * is shown depends on the caller updating that State. Premium users first see an upload section
 * gated on media read permission. After that, every user gets rows for error reporting, anonymous
 * usage sharing, account and logout, ending with the version text. ActionRow and SettingsDivider
 * are the shared row and separator.
 */
package com.norrorio.android.ui.settings

import android.Manifest
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.norrorio.android.R
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar

/**
 * A checkbox only flips if the caller's setter updates the State passed in, because the checked
 * value always comes from that State.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun Settings(
    onBackPressed: () -> Unit,
    automaticUploadState: State<Boolean>,
    setAutomaticUploadState: (Boolean) -> Unit,
    useMobileDataState: State<Boolean>,
    setMobileDataState: (Boolean) -> Unit,
    openReportError: () -> Unit,
    shareAnonymousUsageDataState: State<Boolean>,
    setShareAnonymousUsageDataState: (Boolean) -> Unit,
    openAccountSetting: () -> Unit,
    logOut: () -> Unit,
    versionName: String,
    isUserPremium: Boolean
) {

    NorrorioTheme {
        Scaffold(
            topBar = {
                KLTopAppBar(
                    title = stringResource(id = R.string.navigation_settings),
                    navIcon = {
                        KLIconButton(
                            painter = painterResource(id = R.drawable.ic_arrow_back),
                            onClick = onBackPressed
                        )
                    }
                )
            }
        ) { padding ->
            Column(modifier = Modifier
                .padding(padding)) {

                // Remembering the scroll state keeps the scroll position across recompositions
                // instead of resetting to the top.
                val scrollState = rememberScrollState()
                Column(
                    Modifier
                        .background(MaterialTheme.colors.background)
                        .padding(horizontal = 16.dp)
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                ) {
                    // For non-premium users no permission state is created and no permission
                    // request can be started from this screen.
                    if (isUserPremium) {
                        // Media access permissions are split per media type from API 33 on
                        val permissions = if (Build.VERSION.SDK_INT >= 33) {
                            listOf(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                            )
                        } else {
                            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                        // The permission state follows the grant status of the list chosen above,
                        // so on API 33 and later both image and video access are tracked.
                        val multiplePermissionsState = rememberMultiplePermissionsState(
                            permissions = permissions
                        )

                        // Every permission in the list must be granted. For example, on API 33
                        // with images allowed and video denied, the warning row appears instead of
                        // the toggle.
                        if (multiplePermissionsState.allPermissionsGranted) {
                            KLCheckboxRow(
                                modifier = Modifier.padding(vertical = 32.dp),
                                title = R.string.settings_upload,
                                caption = if (automaticUploadState.value) R.string.settings_upload_on else R.string.settings_upload_off,
                                checked = automaticUploadState.value,
                                onCheckedChange = setAutomaticUploadState
                            )

                            // The mobile data toggle is shown only while automatic upload is on.
                            // Turning upload off hides it but leaves useMobileDataState unchanged.
                            if (automaticUploadState.value) {
                                KLCheckboxRow(
                                    modifier = Modifier.padding(bottom = 32.dp),
                                    title = R.string.settings_cellular,
                                    caption = if (useMobileDataState.value) R.string.settings_cellular_on else R.string.settings_cellular_off,
                                    checked = useMobileDataState.value,
                                    onCheckedChange = setMobileDataState
                                )
                            }
                        } else {
                            // Tapping the row starts the system permission request. Once the user
                            // grants it, the permission state changes and recomposition replaces
                            // this row with the upload toggle.
                            ActionRow(
                                title = R.string.settings_upload,
                                caption = R.string.settings_upload_no_permission,
                                icon = R.drawable.ic_setting_warning,
                                onClick = {
                                    multiplePermissionsState.launchMultiplePermissionRequest()
                                }
                            )
                        }
                        // This divider sits inside the premium block, so non-premium users do not
                        // see a leading divider above the report row.
                        SettingsDivider()
                    }
                    ActionRow(
                        title = R.string.settings_report,
                        caption = R.string.settings_report_description,
                        icon = R.drawable.ic_setting_warning,
                        onClick = openReportError
                    )
                    SettingsDivider()
                    // Unlike the upload toggle, this caption stays the same whether the box is
                    // checked or not.
                    KLCheckboxRow(
                        modifier = Modifier.padding(vertical = 32.dp),
                        title = R.string.settings_support_anonymous,
                        caption = R.string.settings_share_anonymous_desc,
                        checked = shareAnonymousUsageDataState.value,
                        onCheckedChange = setShareAnonymousUsageDataState
                    )
                    SettingsDivider()

                    ActionRow(
                        title = R.string.navigation_account,
                        icon = R.drawable.ic_setting_profile,
                        onClick = openAccountSetting
                    )
                    SettingsDivider()

                    // No divider follows the logout row, so the version text sits directly under
                    // it.
                    ActionRow(
                        title = R.string.settings_logout,
                        icon = R.drawable.ic_setting_logout,
                        onClick = logOut
                    )
                    // The version string resource takes versionName as its format argument.
                    Text(
                        text = stringResource(id = R.string.version, versionName),
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.onsurface2,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
        }
    }
}

/**
 * Draws a full-width tappable row with an icon, a title and an optional caption. Because clickable
 * is applied before padding, the 32dp vertical padding is part of the touch area.
 */
@Composable
fun ActionRow(
    @StringRes title: Int,
    @StringRes caption: Int? = null,
    @DrawableRes icon: Int,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painterResource(icon),
            "",
            contentScale = ContentScale.Crop
        )

        // Modifier.size sets both width and height. Inside the Row, the width gives a fixed gap
        // between the icon and the text.
        Spacer(Modifier.size(10.54.dp))

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = title),
                color = MaterialTheme.colors.onSecondary,
                style = MaterialTheme.typography.subtitle1
            )
            // When caption is null, both the caption text and its spacer are skipped, so the row
            // is only as tall as its title and icon.
            if (caption != null) {
                Spacer(Modifier.size(10.18.dp))

                Text(
                    text = stringResource(id = caption),
                    color = MaterialTheme.colors.onSurface3,
                    style = MaterialTheme.typography.body2

                )
            }
        }
    }
}

/**
 * Draws a 1dp line in the same onsurface2 color used for the version text. It separates the groups
 * of rows in Settings.
 */
@Composable
private fun SettingsDivider() {
    Divider(
        color = MaterialTheme.colors.onsurface2,
        thickness = 1.dp,
    )
}
