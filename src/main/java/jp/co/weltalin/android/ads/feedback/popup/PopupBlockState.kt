package jp.co.weltalin.android.ads.feedback.popup

/** ブロックポップアップの状態 */
internal enum class PopupBlockState {

    /** 非表示 */
    HIDDEN,

    /** 意見 */
    OPINION,

    /** 設定 */
    SETTING,

    /** キャンセル */
    CANCEL,

    /** エラー */
    ERROR,

    /** なし */
    NONE
}
