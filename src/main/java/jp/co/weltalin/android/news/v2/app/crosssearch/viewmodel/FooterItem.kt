package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

/**
 * 検索結果の末尾に置く、Twitterのポリシーへのリンク。
 */
data class FooterItem(val url: String)
