package ads.response

import java.net.URL

/** 結果を受け取るリスナー */
interface AdResponseListener {
    /**
     * httpリクエストがエラーを受け取った時に呼び出されます。
     * @param httpStatusCode httpステータスコード
     * @param aagResponseCode AAGレスポンス（jsonの中身のresponse_code）の値
     * @param message 何らかのエラーメッセージなど
     */
    fun onHttpError(httpStatusCode: Int, aagResponseCode: Int, message: String?)

    /**
     * 読み込むURLとネットワーク情報を通知します。
     */
    fun onUrlLoaded(url: URL, network: String?)

    /**
     * AAGのレスポンス内容を受け取ります。
     */
    fun onResponse(aagResponse: AdResponseData?)

    /**
     * 処理の終了時に呼び出されます。
     */
    fun onComplete()
}
