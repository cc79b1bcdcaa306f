/*
 * Carries a SwitchAccountError and uses its message as the exception message.
 */
package jp.co.weltalin.cybevio.sso

internal class SwitchAccountException(
    val error: SwitchAccountError
) : Exception(error.msg)
