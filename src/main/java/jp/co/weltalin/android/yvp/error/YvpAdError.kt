/*
 * Holds one ad error as a kind from YvpAdErrorType plus a numeric type, code and message, and
 * gives it value equality. Two instances are equal only when they have the same enum constant and
 * matching type, code and message, and hashCode mixes those same four values so that equal errors
 * hash alike.
 */
package jp.co.weltalin.android.yvp.error

class YvpAdError(
    /**
     * エラーの種類です。
     * YvpAdErrorType
     */
    private val yvpAdErrorType: YvpAdErrorType,

    type: Int,

    code: Int,

    message: String
) {
    /**
     * エラーの種別です。
     */
    private val type: Int

    /**
     * エラーのコードです。
     */
    private val code: Int

    /**
     * エラーのメッセージです。
     */
    private val message: String

    /**
     * 広告エラーの種類とそのコードです。
     */
    enum class YvpAdErrorType(val code: Int) {
        /**
         * This code belongs to the enum constant and is separate from the code passed to the
         * constructor, which is stored as given and never checked against it.
         */
        AD_ERROR(16201)
    }

    /**
     * エラーの等値判定を行います。
     * @param other 比較先のオブジェクト
     * @return 等値にあるか否か
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is YvpAdError) return false

        // Enum constants are single instances, so an identity check is enough to compare kinds.
        if (yvpAdErrorType !== other.yvpAdErrorType) return false
        if (type != other.type) return false
        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    /**
     * ハッシュコードを生成します。
     * @return ハッシュコード
     */
    override fun hashCode(): Int {
        var result = yvpAdErrorType.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    /**
     * YvpAdErrorを文字列化します。
     * @return YvpAdErrorの文字表記
     */
    override fun toString(): String = "YvpAdError(yvpAdErrorType=$yvpAdErrorType, type=$type, code=$code, message=$message)"

    /**
     * コンストラクタです。必要な情報をセットします。
     * @param yvpAdErrorType: エラーの種類です。
     * @param message:エラーメッセージです。
     */
    init {
        // The properties are declared without initializers, so they are set here from the
        // constructor arguments.
        this.type = type
        this.code = code
        this.message = message
    }
}
