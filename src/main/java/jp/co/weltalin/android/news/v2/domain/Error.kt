/*
 * Turns failure signals into one of a fixed set of display presets, each holding drawable and
 * string resource ids plus whether a retry is offered. Every lookup funnels into fromApiErrorCode.
 * fromListRelatedApiError picks fromThrowable when a throwable is given. fromThrowable uses the
 * HTTP status of an HttpException, or else has fromErrorMessage parse the exception message as a
 * number. A current network problem outranks any code, and when no networkError argument is
 * passed, the defaults read connectivity and airplane mode from the app context on each call.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.VisibleForTesting
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.Network
import retrofit2.HttpException

/**
 * エラー表示の内容. グラフィック定数であり、状態を表すものではない.
 */
enum class Error(
    val retryable: Boolean,
    val largeImage: Int,
    val smallImage: Int,
    val title: Int,
    val description: Int = 0
) {

    /**
     * Returned for 404, but the list lookup shows SERVER in its place.
     */
    NOT_FOUND(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgnst620_320,
        smallImage = R.drawable.zss_img_nazgnst1636,
        title = R.string.error_message_not_found_title,
        description = R.string.error_message_not_found_description
    ),
    /**
     * Chosen for any code from 500 to 599 and for 400; no retry is offered.
     */
    SERVER(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgcfl620,
        smallImage = R.drawable.zss_img_nazgcfl1636,
        title = R.string.error_message_server_title,
        description = R.string.error_message_server_description
    ),
    /**
     * Outranks OFFLINE and every status code; it has no description, so hasDescription is false.
     */
    AIRPLANE_MODE(
        retryable = true,
        largeImage = R.drawable.zss_img_nazgnnt620_320,
        smallImage = R.drawable.zss_img_nazgnnt1636,
        title = R.string.annotation_not_available_flight_mode
    ),
    OFFLINE(
        retryable = true,
        largeImage = R.drawable.zss_img_nazgdc500_320,
        smallImage = R.drawable.zss_img_nazgdc1036,
        title = R.string.annotation_disconnected
    ),
    /**
     * None of the companion lookups return this entry, so it is reached by naming it directly; the
     * same holds for COMMENT and EMPTY_NEWS_DATA.
     */
    EMPTY_LIST(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgcfl620,
        smallImage = R.drawable.zss_img_nazgcfl1636,
        title = R.string.error_message_server_title,
        description = R.string.settings_general_news_favorite_empty_text
    ),
    COMMENT(
        retryable = true,
        largeImage = R.drawable.zss_img_nazgnst620_320,
        smallImage = R.drawable.zss_img_nazgnst1636,
        title = R.string.annotation_not_found_comment
    ),
    GONE(
        retryable = true,
        largeImage = R.drawable.zss_img_nazgnst620_320,
        smallImage = R.drawable.zss_img_nazgnst1636,
        title = R.string.not_found_guidance_title,
        description = R.string.not_found_guidance_git_rid_of_favorite_message
    ),
    /**
     * Uses the same resources as SERVER but is produced for 204 alone.
     */
    NO_CONTENT(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgcfl620,
        smallImage = R.drawable.zss_img_nazgcfl1636,
        title = R.string.error_message_server_title,
        description = R.string.error_message_server_description
    ),
    EMPTY_NEWS_DATA(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgcfl620,
        smallImage = R.drawable.zss_img_nazgcfl1636,
        title = R.string.annotation_not_found_news_data,
        description = R.string.annotation_not_found_news_data_description
    ),
    RATE_LIMIT(
        retryable = false,
        largeImage = R.drawable.zss_img_nazgcfl620,
        smallImage = R.drawable.zss_img_nazgcfl1636,
        title = R.string.error_message_rate_limit_title,
        description = R.string.error_message_rate_limit_description
    ),
    /**
     * Fallback for a null code, for an unmapped code such as 401 or 403, and for a message that is
     * not a number; retry is offered.
     */
    DEFAULT(
        retryable = true,
        largeImage = R.drawable.zss_img_nazgnst620_320,
        smallImage = R.drawable.zss_img_nazgnst1636,
        title = R.string.annotation_not_found_news_list,
        description = R.string.settings_general_news_favorite_empty_text
    );

    /**
     * Through fromErrorMessage, a message of "503" becomes SERVER; a null message keeps the code
     * null and a non-numeric one becomes 0, and both end at DEFAULT.
     */
    companion object {
        /**
         * ネットワーク異常生成
         * @param isConnected ネットワークが接続されているか
         * @param isAirplaneMode 機内モードか
         * @return Error? nullの場合は正常
         */
        @JvmStatic
        @JvmOverloads
        fun networkError(
            isConnected: Boolean =
                Network.isConnected(ContextUtils.getAppContext()),
            isAirplaneMode: Boolean =
                Network.isAirplaneMode(ContextUtils.getAppContext())
        ): Error? = when {
            // 機内モードの場合は優先して機内モードエラーを返す
            isAirplaneMode -> AIRPLANE_MODE
            // オフラインの場合、オフライン（ネットワーク接続失敗）のエラー文を表示する。
            !isConnected -> OFFLINE
            else -> null
        }

        /**
         * エラーコードからError設定
         * @param errorCode エラーコード
         * @return Error 表示するエラー
         */
        @JvmStatic
        @JvmOverloads
        fun fromApiErrorCode(
            errorCode: Int?,
            networkError: Error? = networkError()
        ): Error = when {
            // ネットワークエラーを優先的に表示
            networkError != null -> networkError
            // エラーコードnullの場合はデフォルトエラー表示
            errorCode == null -> DEFAULT
            // サーバから返されたエラーが500番台である場合、サーバエラーに分類する。
            errorCode in 500..599 -> SERVER
            // リクエストのバリデーションでエラーとなった場合もサーバエラー
            errorCode == 400 -> SERVER
            // The network check runs first, so 503 while offline still yields OFFLINE rather than
            // SERVER.
            errorCode == 204 -> NO_CONTENT
            errorCode == 404 -> NOT_FOUND
            errorCode == 410 -> GONE
            // レートリミットに達した時の表示
            errorCode == 429 -> RATE_LIMIT
            else -> DEFAULT
        }

        /**
         * Throwableメッセージからエラー取得
         * @param message Throwableのメッセージ
         * @return Error 表示するエラー
         */
        @VisibleForTesting
        fun fromErrorMessage(
            message: String?,
            networkError: Error? = networkError()
        ): Error = fromApiErrorCode(
            errorCode = runCatching { message?.toInt() }.getOrDefault(0),
            networkError = networkError
        )

        /**
         * エラーからエラー取得
         * @param throwable エラー情報
         * @return Error 表示するエラー
         */
        fun fromThrowable(
            throwable: Throwable,
            networkError: Error? = networkError()
        ): Error = when (throwable) {
            is HttpException -> fromApiErrorCode(throwable.code(), networkError)
            else -> fromErrorMessage(throwable.message, networkError)
        }

        /**
         * 一覧取得に関連したエラー取得
         * @return Error 表示するエラー
         */
        @JvmStatic
        @JvmOverloads
        fun fromListRelatedApiError(
            errorCode: Int? = null,
            throwable: Throwable? = null,
            networkError: Error? = networkError()
        ): Error = when (
            val error = when {
                // A throwable wins over errorCode when both are passed, e.g. an HttpException with
                // 410 gives GONE, which is then shown as SERVER below.
                throwable != null -> fromThrowable(throwable, networkError)
                else -> fromApiErrorCode(errorCode, networkError)
            }
        ) {
            /**
             * ニュース一覧取得エラー（404）が返ってきた場合サーバエラー文を表示する
             */
            NOT_FOUND -> SERVER
            /**
             * ニュース一覧取得エラー（410）が返ってきた場合サーバエラー文を表示する
             */
            GONE -> SERVER
            else -> error
        }
    }

    /**
     * A description of 0 means none was given, as for AIRPLANE_MODE, OFFLINE and COMMENT.
     */
    fun hasDescription(): Boolean = description > 0
}
