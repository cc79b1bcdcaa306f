package jp.co.weltalin.android.ads.feedback.popup

/** アンケートポップアップのログイン状態 */
internal enum class PopupLoginState {

    /** ログイン状態 */
    LOGIN,

    /** 未ログイン状態 */
    NON_LOGIN,

    /** エラー */
    ERROR,

    /** なし */
    NONE
}
