package jp.co.weltalin.cybevio.sso.fido

/**
 * Passkey failure categories. UNKNOWN covers any failure that fits none of the others.
 */
enum class PasskeyError {
  /** ユーザーがパスキー操作をキャンセル */
  USER_CANCEL,

  /** パスキー処理が許可されていない */
  NOT_ALLOWED,

  /** リクエスト内容が不正 */
  CONSTRAINT,

  /** パスキーの内部状態が不正 */
  INVALID_STATE,

  /** セキュリティ違反 */
  SECURITY,

  /** パスキー未対応端末 */
  NOT_SUPPORTED,

  /** パスキーデータの復元に失敗 */
  NOT_READABLE,

  /** 処理のタイムアウト */
  TIMEOUT,

  /** 想定外のエラー */
  UNKNOWN
}
