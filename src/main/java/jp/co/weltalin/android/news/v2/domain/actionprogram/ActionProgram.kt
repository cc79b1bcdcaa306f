/*
 * Models a closed set of action programs as singletons, each with a fixed string id, and turns a
 * received name back into its singleton.
 */
package jp.co.weltalin.android.news.v2.domain.actionprogram

sealed class ActionProgram(val id: String) {

    /**
     * 記事の閲覧を表すアクションプログラム
     */
    object ReadArticle: ActionProgram("readArticle")

    /**
     * コメントへのたたくを表すアクションプログラム
     */
    object ThumbsUpComment: ActionProgram("thumbsUpComment")

    /**
     * コメント投稿を表すアクションプログラム
     */
    object PostComment: ActionProgram("postComment")

    /**
     * 記事へのリアクションを表すアクションプログラム
     */
    object ArticleReaction: ActionProgram("articleReaction")

    object Empty: ActionProgram("")

    companion object {
        /**
         * Matching is exact and case-sensitive; any unknown name, such as "ReadArticle", yields
         * Empty instead of an error.
         */
        fun from(name: String): ActionProgram {
            return when (name) {
                ReadArticle.id -> ReadArticle
                ThumbsUpComment.id -> ThumbsUpComment
                PostComment.id -> PostComment
                ArticleReaction.id -> ArticleReaction
                else -> Empty
            }
        }
    }
}
