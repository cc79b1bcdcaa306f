package jp.co.weltalin.cybevio.sso

/**
 * レスポンスのタイプ
 */
internal enum class ResponseMode(val value: String) {
    /**
     * JSONでレスポンスを返す
     */
    JSON(value = "json"),
}
