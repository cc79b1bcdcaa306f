/*
 * Builds the feature list screen's top app bar with a localized title and the shared colors and
 * ripple settings. The given scroll behavior lets the bar react to content scrolled through its
 * nested scroll connection, and theme choices made in the bar reach the caller through onClick.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.compose.NewsAppBar
import jp.co.weltalin.android.news.v2.app.compose.NewsTopBarColors
import jp.co.weltalin.android.news.v2.app.compose.ThemeSelection
import jp.co.weltalin.android.news.v2.app.compose.NewsTopBarRippleConfiguration

@OptIn(ExperimentalMaterial3Api::class)
class FeatureListScreenTopBar(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val onClick: (ThemeSelection) -> Unit,
) {

    @Composable
    fun Content() {

        NewsAppBar(
            title = stringResource(id = R.string.title_feature_page),

            colors = NewsTopBarColors.topBarColors,
            scrollBehavior = scrollBehavior,
            rippleConfiguration = NewsTopBarRippleConfiguration.rippleConfiguration,
            onClick = { onClick(it) }
        )
    }

}
