package jp.co.weltalin.android.news.v2.app.feature

/**
 * リストの件数ヘッダー。特集の記事総数を表示する。
 */
data class HeaderItem(val totalCount: Int) : FeatureListItem() {
    /** 件数の表示文字列 */
    val countText: String
        get() = totalCount.toString()
}
