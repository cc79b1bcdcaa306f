/*
 * Chooses what the feature list screen body shows from a ViewState: the item list, a network error
 * with a reload action, or a loading indicator. Every branch gets the padding handed to Content,
 * and only the list branch is wired to the top bar's nestedScrollConnection, so scrolling the list
 * can collapse or expand the bar.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import jp.co.weltalin.android.news.v2.app.compose.LoadingScreen
import jp.co.weltalin.android.news.v2.app.compose.NetworkError
import jp.co.weltalin.android.news.v2.app.feature.FeatureListItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListViewModel
import jp.co.weltalin.android.news.v2.app.feature.SeparatorItem

@OptIn(ExperimentalMaterial3Api::class)
class FeatureListScreenBody(
    private val item: FeatureListViewModel.ViewState,
    private val onClick: (Any) -> Unit,
    private val scrollBehavior: TopAppBarScrollBehavior,
) {

    @Composable
    fun Content(bodyPaddingValue: PaddingValues) {
        when (item) {
            is FeatureListViewModel.ViewState.Content -> {
                FeatureListScreenContent(
                    items = item.items,
                    onClick = onClick,
                    nestedScrollConnection = scrollBehavior.nestedScrollConnection,
                    paddingValues = bodyPaddingValue
                )
            }

            is FeatureListViewModel.ViewState.Error -> {
                NetworkError(
                    error = item.error,
                    paddingValues = bodyPaddingValue,
                    onReloadClick = { onClick(SeparatorItem) }
                )
            }

            is FeatureListViewModel.ViewState.Loading ->{
                LoadingScreen(paddingValues = bodyPaddingValue)
            }

        }

    }
}
