package jp.co.weltalin.android.news.v2.app.view

/**
 *  データが取得できていない場合に表示するPlaceholderのレイアウトに渡すためのダミーオブジェクト
 */
object PlaceholderItem
