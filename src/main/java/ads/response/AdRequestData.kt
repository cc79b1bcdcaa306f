package ads.response

import android.content.Context

/**
 * 広告リクエストのパラメーターを保持します。
 *
 * @param context Context
 * @param adUnitId アドユニットID
 * @param accessToken アクセストークン
 * @param sdkVersionName SDKバージョン
 * @param bucketId バケットID
 * @param customParameter カスタムパラメーター
 * @param themeType テーマのタイプ
 * @param ifaFromService IFA
 * @param optoutFromService トラッキング制限の有効無効
 * @param targetEndPoint リクエスト先のURL
 * @param isDebug デバックログを表示するかどうか
 * @param listener アドリスナー
 */
data class AdRequestData(
    val context: Context,
    val adUnitId: String,
    val accessToken: String?,
    val sdkVersionName: String?,
    val bucketId: String?,
    val customParameter: Map<String, String>?,
    val themeType: Int,
    val ifaFromService: String?,
    val optoutFromService: Boolean?,
    val targetEndPoint: String?,
    val isDebug: Boolean,
    val listener: AdResponseListener?)
