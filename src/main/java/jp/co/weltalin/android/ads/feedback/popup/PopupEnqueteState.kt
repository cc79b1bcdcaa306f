package jp.co.weltalin.android.ads.feedback.popup

/** アンケートポップアップの状態 */
internal enum class PopupEnqueteState {

    /** 回答 */
    ANSWER,

    /** 設定 */
    SETTING,

    /** キャンセル */
    CANCEL,

    /** エラー */
    ERROR,

    /** なし */
    NONE
}
