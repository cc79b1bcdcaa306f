package jp.co.weltalin.android.news.v2.domain

/**
 * Custom parameters are keyed by Int here, unlike Timeline.customParams, which uses String keys.
 */
interface EventLogger {
    /**
     * スクリーンビューのログ送信
     *
     * @param screenName
     * @param customParameter 追加パラメータ
     */
    fun sendScreenView(screenName: String, customParameter: HashMap<Int, String>)

    /**
     * Custom Event を送信するために使用します
     *
     * @param screenName
     * @param customParameter 追加パラメータ
     */
    fun sendCustomEventLog(screenName: String, customParameter: HashMap<Int, String>)
}
