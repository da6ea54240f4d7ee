/*
 * Builds the onboarding welcome screen. It first picks which remote onboarding entry, if any,
 * matches the requested design variant. It then draws either a vertical list of feature rows or a
 * swipeable pager of feature pages, followed by the register button, the login link and the
 * privacy-policy text. Every piece of visible text falls back to a bundled string resource when
 * the chosen entry or its field is null, so the screen still renders fully with no remote content.
 * The two row composables at the bottom each draw one list row and must be called inside a Column,
 * because they use its weight. Screen names are logged from effects: once for the list, and on
 * every page change for the pager.
 */
package com.norrorio.android.start.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import com.norrorio.android.AnalyticsNames
import com.norrorio.android.R
import com.norrorio.android.common.DotsIndicator
import com.norrorio.android.common.WebLinkText
import com.norrorio.android.logging.Analytics
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.cms.RemoteOnboarding
import com.norrorio.shared.cms.RemoteOnboardingItem

/**
 * Shows the welcome screen with register and login choices. Also shows privacy policy info.
 */
@Composable
fun WelcomeScreen(
    onRegister: () -> Unit,
    onLogin: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    analytics: Analytics,
    cmsInfo: RemoteOnboarding?,
    designVariant: LoginViewModel.DesignVariant
) {
    // The Coil loader is shared by every remote image on this screen: it goes to each
    // PointListItem and to the pager's AsyncImage.
    val context = LocalContext.current
    val imageLoader = ImageLoader.Builder(context)
        .build()

    // These are the design type strings of the first two remote entries. getOrNull yields null
    // when data is null or too short, so a missing entry never matches below.
    val designVariant1 = cmsInfo?.data?.getOrNull(0)?.attributes?.design
    val designVariant2 = cmsInfo?.data?.getOrNull(1)?.attributes?.design
    // This stays null unless one of the first two entries has the requested design type. When both
    // match, the second check runs later and index 1 wins. Entries past index 1 are never
    // considered.
    var showingItem: RemoteOnboardingItem? = null
    if (designVariant == LoginViewModel.DesignVariant.VerticalList) {
        if (designVariant1 == LoginViewModel.DesignVariant.VerticalList.designType) {
            // get(0) is only reached when designVariant1 is non-null, which requires that entry to
            // exist, so it cannot go out of range here.
            showingItem = cmsInfo?.data?.get(0)
        }
        if (designVariant2 == LoginViewModel.DesignVariant.VerticalList.designType) {
            showingItem = cmsInfo?.data?.get(1)
        }
    } else {
        // Every variant other than VerticalList is treated as the slider, so this branch looks for
        // entries of HorizontalSlider's design type.
        if (designVariant1 == LoginViewModel.DesignVariant.HorizontalSlider.designType) {
            showingItem = cmsInfo?.data?.get(0)
        }
        if (designVariant2 == LoginViewModel.DesignVariant.HorizontalSlider.designType) {
            showingItem = cmsInfo?.data?.get(1)
        }
    }

    val isVerticalList = designVariant == LoginViewModel.DesignVariant.VerticalList

    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        // The title and subtitle come from the chosen entry when present, otherwise from bundled
        // strings.
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = showingItem?.attributes?.title ?: stringResource(R.string.photo_gallery),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.h4,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = showingItem?.attributes?.subtitle ?: stringResource(R.string.powered_by_norrorio),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Normal,
            letterSpacing = 1.6.sp,
            textAlign = TextAlign.Center
        )
        // The 20dp gap is added only before the pager; the list relies on its Box's vertical
        // padding instead.
        if (!isVerticalList) {
            Spacer(modifier = Modifier.height(20.dp))
        }

        if (isVerticalList) {
            // weight(1f) gives the list all column height left between the header and the buttons.
            // The inner Column caps the rows at 440dp in total.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.heightIn(0.dp, 440.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With no matching entry, four fixed rows pair built-in icons with the same
                    // description strings the pager uses for its fallback pages 0 to 3.
                    if (showingItem == null) {
                        OfflinePointListItem(
                            R.drawable.ic_photo_circular_gray,
                            stringResource(id = R.string.welcome_screen_description_0)
                        )
                        OfflinePointListItem(
                            R.drawable.ic_filter_circular_gray,
                            stringResource(id = R.string.welcome_screen_description_1)
                        )
                        OfflinePointListItem(
                            R.drawable.ic_message_circular_gray,
                            stringResource(id = R.string.welcome_screen_description_2)
                        )
                        OfflinePointListItem(
                            R.drawable.ic_print_circular_gray,
                            stringResource(id = R.string.welcome_screen_description_3)
                        )
                    } else {
                        // This draws one row per remote feature, and draws nothing if features or
                        // data is null. The !! means each feature must carry a small-image URL and
                        // a description, or composition throws a NullPointerException.
                        showingItem?.attributes?.features?.data?.forEach {datum ->
                            PointListItem(
                                url = datum.attributes?.smallImage?.data?.attributes?.url!!,
                                text = datum.attributes.description!!,
                                imageLoader = imageLoader
                            )
                        }
                    }
                }
            }
            // Keyed on Unit, so the screen name is logged once when this branch enters
            // composition, not on each recomposition.
            LaunchedEffect(Unit) {
                analytics.logCurrentScreen("welcome_${designVariant.designType}")
            }
        } else {
            // The page count is the remote feature count, or 4 when there is no entry or no
            // feature list. The 4 matches the four hard-coded pages that the when branches below
            // cover. The lambda is read by the pager, so the count follows the current
            // showingItem.
            val pagerState = rememberPagerState(pageCount = { showingItem?.attributes?.features?.data?.size ?: 4 });
            // Keyed on currentPage, so an event is logged each time the visible page changes. For
            // example, with no remote entry on page 2 the name is "welcome_" + the design type +
            // "_" + WELCOME_SOCIALIZE's value. If there is no remote title and the page is past 3,
            // itemName is null and the template inserts the text null.
            LaunchedEffect(pagerState.currentPage) {
                val itemName = showingItem?.attributes?.features?.data?.getOrNull(pagerState.currentPage)?.attributes?.title
                    ?: when (pagerState.currentPage) {
                        0 -> AnalyticsNames.WELCOME_UNLIMITED_STORAGE.value
                        1 -> AnalyticsNames.WELCOME_PHOTO_EDITING.value
                        2 -> AnalyticsNames.WELCOME_SOCIALIZE.value
                        3 -> AnalyticsNames.WELCOME_PRINT.value
                        else -> null
                    }
                analytics.logCurrentScreen("welcome_${designVariant.designType}_${itemName}")
            }

            // Its weight of 20f against the spacer's weight of 1f below splits the leftover height
            // about 20 to 1 in favour of the pager.
            HorizontalPager (
                modifier = Modifier.weight(20f),
                state = pagerState
            ) {  page ->
                Column {
                    // The throwing else branches in this page body can only be hit for a page
                    // above 3. While showingItem is null, the fallback count of 4 keeps pages at 0
                    // to 3.
                    if (showingItem == null) {
                        val imagePainter = when (page) {
                            0 -> painterResource(id = R.mipmap.onboarding_unlimited)
                            1 -> painterResource(id = R.mipmap.onboarding_photo_editing)
                            2 -> painterResource(id = R.mipmap.onboarding_share)
                            3 -> painterResource(id = R.mipmap.onboarding_print)
                            else -> throw(IllegalStateException(page.toString()))
                        }
                        Image(
                            painter = imagePainter,
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .weight(1f)
                                .padding(horizontal = 24.dp)
                        )
                    } else {
                        // The model is null when the entry has fewer features than the page index,
                        // or when that feature has no large image URL.
                        AsyncImage(
                            model = showingItem?.attributes?.features?.data?.getOrNull(page)?.attributes?.largeImage?.data?.attributes?.url,
                            contentDescription = null,
                            imageLoader = imageLoader,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .weight(1f)
                                .padding(horizontal = 24.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // When a remote entry has more than four features, each page past index 3
                    // needs its own title and description. The built-in fallback only covers pages
                    // 0 to 3 and throws otherwise.
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = showingItem?.attributes?.features?.data?.getOrNull(page)?.attributes?.title ?: when (page) {
                            0 -> stringResource(id = R.string.welcome_screen_title_0)
                            1 -> stringResource(id = R.string.welcome_screen_title_1)
                            2 -> stringResource(id = R.string.welcome_screen_title_2)
                            3 -> stringResource(id = R.string.welcome_screen_title_3)
                            else -> throw(IllegalStateException(page.toString()))
                        },
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.h5,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 48.dp),
                        text = showingItem?.attributes?.features?.data?.getOrNull(page)?.attributes?.description ?: when (page) {
                            0 -> stringResource(id = R.string.welcome_screen_description_0)
                            1 -> stringResource(id = R.string.welcome_screen_description_1)
                            2 -> stringResource(id = R.string.welcome_screen_description_2)
                            3 -> stringResource(id = R.string.welcome_screen_description_3)
                            else -> throw(IllegalStateException(page.toString()))
                        },
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.body2,
                        textAlign = TextAlign.Center
                    )
                }
            }


            Spacer(modifier = Modifier
                .height(36.dp)
                .weight(1f))

            // The dot count uses the same expression as pageCount, so the dots always match the
            // pager's pages.
            DotsIndicator(
                totalDots = showingItem?.attributes?.features?.data?.size ?: 4,
                selectedIndex = pagerState.currentPage,
                selectedColor = MaterialTheme.colors.primary,
                unSelectedColor = Color.Gray,
                modifier =  Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

        // This shared modifier centres and stretches its element; each use appends its own
        // padding.
        val modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth()

            // The button label is the entry's cta when present, otherwise the bundled register
            // string.
            KLPrimaryButton(
                modifier = modifier.padding(horizontal = 24.dp),
                text = {
                    Text(
                        text = showingItem?.attributes?.cta ?: stringResource(R.string.onboarding_register)
                    )
                },
                onButtonClick = onRegister
            )

            Spacer(modifier = Modifier.height(24.dp))

            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = showingItem?.attributes?.alreadyUser ?: stringResource(R.string.onboarding_login_question),
                    style = MaterialTheme.typography.body2
                )
                Spacer(modifier = Modifier.width(4.dp))
                // remember keyed on onLogin keeps one click lambda across recompositions until the
                // callback changes. The character offset that ClickableText passes in is ignored,
                // so a tap anywhere on the text calls onLogin.
                ClickableText(
                    text = AnnotatedString(
                        text = showingItem?.attributes?.login ?: stringResource(R.string.onboarding_login),
                        spanStyle = SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Bold
                        )
                    ),
                    style = MaterialTheme.typography.body2,
                    onClick = remember(onLogin) { { onLogin() } }
                )
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The privacy text always comes from the bundled resource, whatever the remote entry
            // says. The clicked link's string is dropped, so any link in it calls onPrivacyPolicy.
            WebLinkText(
                textResource = R.string.onboarding_privacy_policy,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .align(Alignment.CenterHorizontally),
                textStyle = MaterialTheme.typography.body2.copy(fontSize = 12.sp, textAlign = TextAlign.Center),
                onClickLink = remember(onPrivacyPolicy) { { _: String -> onPrivacyPolicy() } }
            )

            Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Draws one list row: a circular icon from a local drawable id beside up to three lines of 16sp
 * text. weight(1f) shares the parent column's height equally among sibling rows, and each row is
 * capped at 80dp. The icon fills the row height, is limited to an 86dp square at a 1:1 ratio, and
 * is clipped to a circle.
 */
@Composable
fun ColumnScope.OfflinePointListItem(imageId: Int, text: String) {
    Row(
        modifier = Modifier
            .weight(1f)
            .heightIn(0.dp, 80.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val imagePainter = painterResource(id = imageId)
        Image(
            painter = imagePainter,
            contentDescription = "Small image",
            modifier = Modifier
                .fillMaxHeight()
                .heightIn(0.dp, 86.dp)
                .widthIn(0.dp, 86.dp)
                .aspectRatio(1F)
                .clip(shape = CircleShape),
            contentScale = ContentScale.FillHeight
        )
        Text(
            modifier = Modifier
                .padding(start = 0.dp)
                .heightIn(0.dp, 86.dp),
            text = text,
            color = MaterialTheme.colors.onBackground,
            maxLines = 3,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Draws the same row layout as OfflinePointListItem, but its circular image is loaded from a URL
 * through the given imageLoader instead of from a local drawable. It keeps the same weight, height
 * caps and three-line text limit.
 */
@Composable
fun ColumnScope.PointListItem(url: String, text: String, imageLoader: ImageLoader) {
    Row(
        modifier = Modifier
            .weight(1f)
            .heightIn(0.dp, 80.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
       // The request is built from the current context and the URL and handed to AsyncImage as its
       // model in place of the raw URL.
       val imageRequest = coilImageRequest(
           LocalContext.current,
           url
       )
        AsyncImage(
            model = imageRequest,
            contentDescription = "Small image",
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxHeight()
                .heightIn(0.dp, 86.dp)
                .widthIn(0.dp, 86.dp)
                .aspectRatio(1F)
                .clip(shape = CircleShape)
        )
        Text(
            modifier = Modifier
                .padding(start = 0.dp)
                .heightIn(0.dp, 86.dp),
            text = text,
            color = MaterialTheme.colors.onBackground,
            maxLines = 3,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
