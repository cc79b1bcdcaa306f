/*
 * Options for how a comment count is shown: hidden, default, or by comment activity.
 */
package jp.co.weltalin.android.news.v2.app.top

enum class CommentCountUiType {
    /**
     * コメント数を表示しない
     */
    NONE,

    DEFAULT,

    /**
     * コメントの盛り上がりに応じた表記
     */
    BUZZING
}
