package jp.co.weltalin.cybevio.sso.fido

/**
 * FIDO認証に関するエラーを表す例外。
 *
 * @property fidoError エラー種別。
 */
class FidoException(
    val fidoError: FidoError,
    message: String? = null,
    throwable: Throwable? = null
) : Exception(message, throwable)
