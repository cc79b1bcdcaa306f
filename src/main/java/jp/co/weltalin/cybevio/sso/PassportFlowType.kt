/*
 * Flow types, registration or authentication, each with its request value.
 */
package jp.co.weltalin.cybevio.sso

internal enum class PassportFlowType(val value: String) {
    // 登録
    REG(value = "reg_fido2"),
    // 認証
    AUTH(value = "auth_fido2")
}
