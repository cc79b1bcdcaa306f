/*
 * Closed set of prefecture list row kinds: empty, titled or untitled header, normal or no-image
 * article rows wrapping a PrefectureArticleItem, load-more, loading and error states, and a spot
 * row. Nested sealed classes let a when branch on a whole group.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.v2.domain.Spot
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem

sealed class PrefectureListItem {
    // listにrowを追加するときはここに
    object EmptyItem : PrefectureListItem()

    sealed class TitleItem : PrefectureListItem() {
        data class WithTitleItem(val prefecture: String) : TitleItem()
        object NoTitleItem : TitleItem()
    }

    sealed class ArticleItem : PrefectureListItem() {
        data class NormalItem(val prefectureArticleItem: PrefectureArticleItem) : ArticleItem()
        data class NoImageItem(val prefectureArticleItem: PrefectureArticleItem) : ArticleItem()
    }

    object LoadMoreItem : PrefectureListItem()

    sealed class StateItem : PrefectureListItem() {
        object LoadingItem : StateItem()
        object ErrorItem : StateItem()
    }

    data class SpotItem(val spot: Spot) : PrefectureListItem()
}
