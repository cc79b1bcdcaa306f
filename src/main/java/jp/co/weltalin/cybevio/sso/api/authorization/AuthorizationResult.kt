package jp.co.weltalin.cybevio.sso.api.authorization

import java.io.Serializable

/**
 * OIDC認可処理の成功結果を表すクラス.
 *
 * @param code 認可コード
 * @param idToken IdToken（JWT）
 * @param serviceUrl サービスURL
 */
data class AuthorizationResult(
    val code: String,
    val idToken: String,
    val serviceUrl: String?,
) : Serializable
