/*
 * Fills its lazy list slot with a centered footer section and forwards that footer's
 * FeatureListItem clicks to the onClick given at construction.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import jp.co.weltalin.android.news.v2.app.feature.FeatureListItem

class FeatureListScreenContentItem(
    private val onClick: (FeatureListItem) -> Unit
) {

    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun Content(item: LazyItemScope) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            FooterSection(
                onClick = onClick
            )
        }

    }

}
