/*
 * Defines the contract for controlling which article-footer views are shown: an implementation
 * moves through State, from before setup, through article open, comment open or all closed, to
 * finished management, and answers article and comment toggles with an Action.
 */
package jp.co.weltalin.android.news.v2.app.view.footer

/**
 * 記事フッターの各View表示を制御するインタフェース
 */
interface FooterManager {

    /**
     * 状態遷移
     */
    enum class State {
        /**
         * リスナが渡されていない状態
         */
        BEFORE_SETUP,

        /**
         * 記事を開いている状態
         */
        OPENING_ARTICLE,

        /**
         * コメントを開いている状態
         */
        OPENING_COMMENT,

        /**
         * 何も開いていない状態
         */
        CLOSING_ALL,

        /**
         * 表示管理終了状態
         */
        FINISHED_MANAGEMENT,
    }

    /**
     * Result type of getArticleAction, getCommentAction and getCurrentAction; its BEFORE_SETUP
     * entry shares its name with the State entry.
     */
    enum class Action {
        EXPAND_ARTICLE,
        EXPAND_COMMENT,
        CLOSE_ARTICLE,
        NO_ACTION,
        BEFORE_SETUP,
    }

    /**
     * FooterManagerが受け取るイベント
     */
    enum class Event {
        SHOW_FIRST_VIEW,
        SHOW_UPPER_ARTICLE_REACTION,
        HIDDEN_UPPER_ARTICLE_REACTION,
        SHOW_LOWER_ARTICLE_REACTION,
        HIDDEN_LOWER_ARTICLE_REACTION,
    }

    fun setUp()

    fun setCommentOpened(opened: Boolean)

    fun getArticleAction(opened: Boolean): Action

    fun getCommentAction(opened: Boolean): Action

    fun isManagementFinished(): Boolean

    fun getCurrentAction(): Action
}
