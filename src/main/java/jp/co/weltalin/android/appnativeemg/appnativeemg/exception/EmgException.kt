/*
 * Defines the one exception type the library throws. The private constructor means the four
 * companion factories are the only way to build one, and each factory fixes its Code and message.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.exception

/**
 * EMGライブラリ利用時に発生する例外を示す型
 */
class EmgException private constructor(
    val code: Code,
    message: String,
    cause: Throwable?
) : Exception(message, cause) {
    /**
     * 例外の種別を表す列挙型
     */
    enum class Code {
        NETWORK,
        FORMAT,
        DEVELOP,
        UNKNOWN
    }

    companion object {
        fun developOnly() =
            EmgException(Code.DEVELOP, "リリース版では利用できない機能です", null)

        fun malformedJson(json: String, e: Throwable) =
            EmgException(Code.FORMAT, "JSONの形式が不正です: $json", e)

        /**
         * The code only goes into the message. NetworkDataSource passes 0 when no HTTP status was
         * received.
         */
        fun networkFailure(code: Int, e: Throwable?) =
            EmgException(Code.NETWORK, "通信に失敗しました HTTP status: $code", e)

        fun unknownError(e: Throwable) =
            EmgException(Code.UNKNOWN, "原因不明のエラーが発生しました", e)
    }
}
