/*
 * Renders a top app bar with a title and a back icon button, using colors, scroll behavior and
 * ripple configuration supplied by the caller. Pressing the icon reports
 * ThemeSelection.Unspecified through onClick. A preview composable shows the bar with the shared
 * top-bar colors, the shared ripple configuration and an enter-always scroll behavior.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import jp.co.weltalin.android.news.R

@Composable
fun NewsAppBar(
    title: String,
    colors: TopAppBarColors,
    scrollBehavior: TopAppBarScrollBehavior,
    rippleConfiguration: RippleConfiguration,
    onClick: (ThemeSelection) -> Unit
) {
    // The title's 20.dp size is converted to sp with the current density, so the text keeps the
    // same physical size and does not grow or shrink with the user's font-scale setting.
    TopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = colors.titleContentColor,
                fontSize = with(LocalDensity.current) { 20.dp.toSp() },
                fontWeight = FontWeight.Medium,
            )
        },
        navigationIcon =
            {
                CompositionLocalProvider(
                    LocalRippleConfiguration provides rippleConfiguration,
                ) {
                    // The ripple configuration is provided only around this button, so only the
                    // back icon's press feedback uses it; the interaction source is remembered so
                    // the same instance survives recomposition.
                    IconButton(
                        onClick = { onClick(ThemeSelection.Unspecified) },
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // The icon tint follows the bar's navigation icon color instead of the
                        // default content color.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_back_24),
                            contentDescription = "back",
                            tint = colors.navigationIconContentColor,
                        )
                    }
                }
            },
        colors = colors,
        scrollBehavior = scrollBehavior,
    )
}

@Preview
@Composable
fun PreviewNewsAppBar(
) {
    // The preview passes a fixed sample title and a click handler that does nothing.
    NewsAppBar(
        title = "タイトル",
        colors = NewsTopBarColors.topBarColors,
        scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(),
        rippleConfiguration = NewsTopBarRippleConfiguration.rippleConfiguration,
        onClick = {}
    )
}
