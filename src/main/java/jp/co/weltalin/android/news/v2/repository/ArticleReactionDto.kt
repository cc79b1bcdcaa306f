/*
 * Room row for one article reaction, keyed by contentId, converted to and from the domain
 * ArticleReaction.
 */
package jp.co.weltalin.android.news.v2.repository

import androidx.room.Entity
import jp.co.weltalin.android.news.v2.domain.ArticleReaction
import jp.co.weltalin.android.news.v2.domain.ReactionType

@Entity(primaryKeys = ["contentId"])
data class ArticleReactionDto(
	val contentId: String,
	val accessTime: Long,
	val reactionType: Int,
) {

	/**
	 * Stores the ReactionType as its Int value, so the column stays numeric.
	 */
	constructor(date: ArticleReaction) : this(date.contentId, date.accessTime, date.reactionType.value)

	fun toSaveArticleReaction(): ArticleReaction {
		return ArticleReaction(contentId, accessTime, ReactionType.from(reactionType))
	}
}
