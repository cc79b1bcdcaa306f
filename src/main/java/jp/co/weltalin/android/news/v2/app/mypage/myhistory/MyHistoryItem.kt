/*
 * Sealed base of every history entry type, so a when over it must cover them all.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

sealed class MyHistoryItem
