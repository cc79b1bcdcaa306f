package ads.response

/**
 * 受け取った認証結果とオプションの値をまとめたデータクラス
 * @param adUnitId アドユニットID
 * @param adType アドタイプ（インタースティシャルやリワード、バナーなど）
 * @param responseCode response_code
 * @param message メッセージ
 * @param adJsonString AAGから返ってきた中身のjsonデータ（広告があるかどうかなど）
 * @param aCookie クッキー
 * @param requestId リクエストID
 * @param omsdkJs OpenMeasureSDK
 * @param mimpsList mimpsリスト
 * @param latencyLogUrl latency_log_url（有効時のみ）
 */
data class AdResponseData(
    val adUnitId: String?,
    val adType: String? ,
    val responseCode: Int,
    val message: String? ,
    val adJsonString: String?,
    val aCookie: String?,
    val requestId: String?,
    val omsdkJs: String? ,
    val mimpsList: List<String>,
    val latencyLogUrl: String?) {
}
