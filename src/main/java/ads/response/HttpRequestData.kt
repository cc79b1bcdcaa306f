package ads.response

/**
 * httpリクエストを投げる際のデータ
 * @param url リクエスト先のurl
 * @param header httpヘッダー
 * @param listener リスナー
 */
data class HttpRequestData(val url: String, val header: Map<String, String>, val listener: AdResponseListener?)
