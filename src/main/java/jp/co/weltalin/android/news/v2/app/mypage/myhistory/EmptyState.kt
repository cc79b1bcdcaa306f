/*
 * Singleton MyHistoryItem with no data that stands for the empty state.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

object EmptyState : MyHistoryItem()
