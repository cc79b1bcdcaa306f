package jp.co.weltalin.cybevio.sso

/**
 * sessionValueを取得する
 * @sample 値がnullの場合はnullを返す
 *             val token: SessionToken? = null
 *            token.getValueOrNull() // null
 */
internal fun SessionToken?.getValueOrNull(): String? = this?.value
