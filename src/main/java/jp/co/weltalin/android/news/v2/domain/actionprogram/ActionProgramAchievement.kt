package jp.co.weltalin.android.news.v2.domain.actionprogram

import java.util.Date

/**
 * アクションチャレンジの達成情報
 *
 * @property date 達成した日付
 * @property isAchievedReadArticleCount 読了件数を達成しているか
 * @property isAchievedCommentThumbsUpCount コメントにいいね！を達成しているか
 * @property isAchievedCommentPostsCount コメント投稿を達成しているか
 * @property isAchievedArticleReactionCount 記事を読んだのリアクションを達成しているか
 * @property readArticleCount 読了件数
 * @property articleReactionCount 記事を読んだのリアクション数
 * @property thumbsUpCommentCount コメントにいいね！した数
 * @property postCommentCount コメント投稿した数
 * @property dailyAnimatedDate デイリーアクションを達成しアニメーションをすでに表示した日付
 */
data class ActionProgramAchievement(
  val date: Date = Date(),
  val isAchievedReadArticleCount: Boolean = false,
  val isAchievedCommentThumbsUpCount: Boolean = false,
  val isAchievedCommentPostsCount: Boolean = false,
  val isAchievedArticleReactionCount: Boolean = false,
  val readArticleCount: Int = 0,
  val articleReactionCount: Int = 0,
  val thumbsUpCommentCount: Int = 0,
  val postCommentCount: Int = 0,
  val dailyAnimatedDate: Date? = null,
) {
  /**
   * True only when all four isAchieved flags are true; the counts play no part. Declared outside
   * the constructor, so equals, hashCode and toString leave it out, and copy() recomputes it.
   */
  val allAchieved =
    isAchievedReadArticleCount &&
      isAchievedCommentThumbsUpCount &&
      isAchievedCommentPostsCount &&
      isAchievedArticleReactionCount
}
