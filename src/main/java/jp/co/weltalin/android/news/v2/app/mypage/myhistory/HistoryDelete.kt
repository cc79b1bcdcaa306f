/*
 * Singleton MyHistoryItem that is also a LogItem, sent with section hist and link del.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import analytics.LogItem

object HistoryDelete : MyHistoryItem(), LogItem {
    override val sec: String = "hist"
    override val slk: String = "del"
}
