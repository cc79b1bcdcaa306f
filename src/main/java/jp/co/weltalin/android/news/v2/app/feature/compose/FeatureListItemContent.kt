/*
 * Draws one row of a lazy feature list by index. The caller passes the LazyItemScope and the row
 * index, and the class picks a composable by the item's type. Each item is wrapped in a full-width
 * Box that is only as tall as its content. Header and article items go to their own sections, and
 * only the article sections get the shared click callback.
 */
package jp.co.weltalin.android.news.v2.app.feature.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.LandscapeArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.ImageArticleItem.PortraitArticleItem
import jp.co.weltalin.android.news.v2.app.feature.ArticleItem.PlainArticleItem
import jp.co.weltalin.android.news.v2.app.feature.FeatureListItem
import jp.co.weltalin.android.news.v2.app.feature.HeaderItem

/**
 * items is read on every composition, so row i always draws the element at that position in this
 * list.
 */
class FeatureListItemContent(
        private val items: List<FeatureListItem>,
        private val onClick: (Any) -> Unit
) {

    /**
     * Call this from a lazy list whose item count is items.size. An index outside 0 until
     * items.size makes items[i] throw.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Portrait image items cap titles at 3 lines. Landscape items cap them at 2 lines and add
        // 2dp of bottom padding. Plain items use the no-image section, and any other
        // FeatureListItem draws nothing.
        when (val item = items[i]) {
            is HeaderItem -> Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    content = { HeaderSection(totalCount = item) }
            )

            is PlainArticleItem -> Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    content = { ArticleNoImageSection(item = item, onClick = onClick) }
            )

            is PortraitArticleItem -> Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    content = { ArticleSection(data = item, titleMaxLines = 3, onClick = onClick) }
            )

            is LandscapeArticleItem -> Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = 2.dp),
                    content = { ArticleSection(data = item, titleMaxLines = 2, onClick = onClick) }
            )

            else -> Unit
        }
    }
}
