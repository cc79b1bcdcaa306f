/*
 * Holds an integer error code and an optional message; only the message is public, and toString
 * prints both.
 */
package app.ad.data

class ErrorInfo(private val code: Int, val message: String?) {

    /**
     * エラー情報をStringで返します。
     *
     * @return エラー情報をStringで返します。
     */
    override fun toString(): String {
        return "YJAdSdkErrorInfo{" +
                "Code=" + code +
                ", Message='" + message + '\'' +
                '}'
    }


}
