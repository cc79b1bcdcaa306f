/*
 * Lists the player's error codes, grouped by their leading digits, and lets a caller attach the
 * Exception that caused an error so that detail can report it. Each enum constant is one shared
 * instance, so withException and create store the exception on the constant itself. The most
 * recent attachment is then seen by every holder of that constant until another call replaces it.
 * detail reads the stored exception again each time it is accessed.
 */
package jp.co.weltalin.android.yvp.error

import androidx.annotation.VisibleForTesting

/**
 * エラーコードを扱う列挙型
 */
enum class YvpError(
    /**
     * プレイヤーが提供するエラーコード
     * <ul>
     *     <li>[11xxx]  YvpPlayer側で提供するオブジェクト関連エラー</li>
     *     <li>[12xxx]  Network通信関連エラー</li>
     *     <li>[13xxx]  再生条件の満たないエラー</li>
     *     <li>[24xxx]  ログ・解析関連エラー</li>
     * </ul>
     */
    val code: Int
) {

    /**
     * [11xxx]  YvpPlayer側で提供するObject関連エラー
     */
    INVALID_PLAYLIST_URL(11201),
    INVALID_DELIVERY(11202),
    CANNOT_PLAYBACK_VIDEO(11203),
    CANNOT_LOAD_VIDEO(11204),
    CANNOT_CREATE_PLAYER(11205),

    /**
     * [12xxx]  Network通信関連エラー
     */
    MALFORMED_URL(12201),
    CANNOT_CONNECT_TO_SERVER(12202),
    CANNOT_PARSE_JSON(12203),
    LOOPER_IS_NILL(12204),
    UNAVAILABLE_PROTOCOL(12205),
    UNAVAILABLE_IO(12206),
    CONNECTION_TIMEOUT(12207),
    INVALID_ASPECT_RATIO(12208),

    /**
     * [13xxx]  再生条件の満たないエラー
     */
    INVALID_VIDEO_REGION_RESTRICTION_DENIED(13201),
    INVALID_VIDEO_DEVICE_DENIED(13202),
    INVALID_VIDEO_ACCESS_FORBIDDEN(13203),
    INVALID_VIDEO_OUT_OF_TERM(13204),
    INVALID_VIDEO_DOMAIN_DENIED(13205),

    /**
     * [24xxx]  ログ・解析関連エラー
     */
    CANNOT_CREATE_SESSIONID(24202);

    /**
     * エラー元の Exception
     * @see withException
     */
    @VisibleForTesting
    internal var exception: Exception? = null

    /**
     * エラーの詳細
     * @return [YvpError]に含まれている[Exception]に基づくエラーの詳細。[Exception]がなければ列挙名
     */
    val detail: String
        get() = getExceptionDetail(exception) ?: name

    /**
     * Exceptionからエラーの詳細を取得します。
     * @param exception 対象のException
     * @return Exceptionのメッセージ。メッセージがなければクラス名、Exceptionがなければnull
     */
    @VisibleForTesting
    internal fun getExceptionDetail(exception: Exception?): String? {
        // With no exception, this returns null so that detail falls back to the enum name, for
        // example "CONNECTION_TIMEOUT".
        if (exception == null) return null
        // When there is no message, the simple class name is used; for example, an IOException
        // without a message yields "IOException".
        return exception.message ?: exception::class.java.simpleName
    }

    /**
     * Both factories return the same constant that was passed in, not a new object.
     */
    companion object {
        /**
         * エラーにExceptionを関連付けるファクトリメソッド
         * @param error YvpPlayer側で提供するObject関連エラー
         * @param exception 連結させる原因になったException
         * @return Exceptionを関連付けたエラー
         */
        fun withException(error: YvpError, exception: Exception? = null): YvpError {
            // Because the default is null, calling this without an exception clears any exception
            // attached earlier.
            error.exception = exception
            return error
        }

        /**
         * create only delegates to withException with the same arguments.
         */
        fun create(error: YvpError, exception: Exception? = null): YvpError = withException(error, exception)
    }
}
