/*
 * Smaller entry that keeps only the title, image and cpName of a MyHistoryArticle and is logged as
 * section hist, link login.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import analytics.LogItem
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.MyHistoryArticle

data class HistoryLoginItem(
    val title: String,
    val image: ImageData,
    val cpName: String,
) : MyHistoryItem(), LogItem {
    /**
     * Uses the same hist section as HistoryItem; only the link name differs.
     */
    override val sec: String = "hist"
    override val slk: String = "login"

    constructor(
        history: MyHistoryArticle,
    ) : this(
        title = history.title,
        image = history.getImage(),
        cpName = history.cpName,
    )
}
