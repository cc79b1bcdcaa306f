/*
 * Lists the user actions that the prefecture screen's view holders report through their click
 * callbacks; LocalSettingClick carries whether the top or the bottom control was tapped, so one
 * handler can tell them apart.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem

sealed class PrefectureEvent {
    object PrefectureTitleClick : PrefectureEvent()
    object LoginRequest : PrefectureEvent()
    data class TabItem(val position: Int) : PrefectureEvent()
    data class ArticleClick(val item: PrefectureArticleItem) : PrefectureEvent()
    data class LocalSettingClick(val position: LocalSettingPosition) : PrefectureEvent() {
        sealed class LocalSettingPosition {
            object TopPosition : LocalSettingPosition()
            object BottomPosition : LocalSettingPosition()
        }
    }
}
