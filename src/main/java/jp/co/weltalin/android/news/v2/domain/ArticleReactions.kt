/*
 * Holds an article's three reaction counts and the user's last reaction type, and returns updated
 * copies when a reaction is added or undone, with each call moving exactly one count by one.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * 記事リアクション数を保持するクラス.
 */
data class ArticleReactions(
    val clearCount: Int, // わかりやすい の数.
    val newPointOfViewCount: Int, // 新しい視点 の数.
    val informativeCount: Int, // ためになる の数.
    val lastReactionType: ReactionType, // ログインユーザの最終リアクション種別.
) {
    /**
     * 対象のリアクションを追加、またはとり消したときの数を反映したコピーを返す.
     *
     * @param isUndo とり消しの場合 true
     * @return コピーしたインスタンス.
     */
    fun copyWith(reactionType: ReactionType, isUndo: Boolean): ArticleReactions {
        // Example: with informativeCount 5, INFORMATIVE and isUndo false give 6 and a last type of
        // INFORMATIVE, while isUndo true gives 4 and NONE. An undo at a count of 0 gives -1, since
        // no bound is applied.
        return when {
            // ためになる を選択.
            reactionType == ReactionType.INFORMATIVE && !isUndo -> {
                copy(
                    informativeCount = informativeCount + 1,
                    lastReactionType = ReactionType.INFORMATIVE,
                )
            }
            // ためになるを選択 -> とり消し.
            reactionType == ReactionType.INFORMATIVE && isUndo -> {
                copy(
                    informativeCount = informativeCount - 1,
                    lastReactionType = ReactionType.NONE,
                )
            }
            // わかりやすいを選択.
            reactionType == ReactionType.CLEAR && !isUndo -> {
                copy(
                    clearCount = clearCount + 1,
                    lastReactionType = ReactionType.CLEAR,
                )
            }
            // わかりやすい を選択 -> とり消し.
            reactionType == ReactionType.CLEAR && isUndo -> {
                copy(
                    clearCount = clearCount - 1,
                    lastReactionType = ReactionType.NONE,
                )
            }
            // 新しい視点を選択.
            reactionType == ReactionType.NEW_POINT_OF_VIEW && !isUndo -> {
                copy(
                    newPointOfViewCount = newPointOfViewCount + 1,
                    lastReactionType = ReactionType.NEW_POINT_OF_VIEW,
                )
            }
            // 新しい視点 を選択 -> とり消し.
            reactionType == ReactionType.NEW_POINT_OF_VIEW && isUndo -> {
                copy(
                    newPointOfViewCount = newPointOfViewCount - 1,
                    lastReactionType = ReactionType.NONE,
                )
            }
            else -> {
                // Any other reaction type returns this same instance unchanged.
                this
            }
        }
    }

    fun getVoteReactionType(contentId: String): ReactionType {
        // Builds a new ArticleReactionsServiceImpl on every call and maps its stored type for the
        // content id through ReactionType.from. It reads none of this instance's fields.
        return ReactionType.from(ArticleReactionsServiceImpl().getType(contentId))
    }
}
