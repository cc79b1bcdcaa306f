package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

/**
 * 検索結果のツイート部分。html はそのまま WebView に読み込む。
 */
data class TwitterItem(val html: String) {

    /** ツイート内のリンクがタップされたときに、そのURLを画面に渡す。 */
    data class UrlItem(val url: String)
}
