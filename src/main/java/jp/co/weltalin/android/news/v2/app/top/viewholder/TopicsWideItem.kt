/*
 * Adapts a Topics object to ArticleInfo and to the getters that TopicsViewHolder reads. Every
 * property and getter reads straight through to the wrapped topic on each call. Equality, hash
 * code and toString all defer to the wrapped Topics, so two items wrapping equal topics are equal.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import app.analytics.ual.UALParams
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics
import java.util.HashMap

class TopicsWideItem(private val topics: Topics) : ArticleInfo {
    fun getCommentCount(): Int = topics.commentCount

    fun getCommentatorProfileImageUrl1(): String = topics.commentatorProfileImageUrl1

    fun getCommentatorProfileImageUrl2(): String = topics.commentatorProfileImageUrl2

    fun getCommentatorProfileImageUrl3(): String = topics.commentatorProfileImageUrl3

    fun getContentsLabelType(): Topics.ContentsLabelType = topics.contentsLabelType

    fun getDisplayDate(): String = topics.displayDate

    fun getTimeLabelResource(): Int = topics.timeLabelResource

    override val articleId: String get() = topics.id

    override val customParams: HashMap<String, String> get() = topics.customParams

    /**
     * index is the topic's priority, and TopicsViewHolder logs it as the article position.
     */
    override val index: Int get() = topics.priority

    override val shareUrl: String get() = topics.shareUrl

    override val title: String get() = topics.topicsTitle

    fun getUalParams(): UALParams = topics.ualParams

    fun getWideImage(): ImageData = topics.wideImage

    fun isHasComment(): Boolean = topics.hasComment

    fun isCommentBuzzing(): Boolean = topics.isCommentBuzzing

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> {
                true
            }
            other !is TopicsWideItem -> {
                false
            }
            this.topics != other.topics -> {
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Hashing the wrapped topics keeps items that equals treats as equal in the same hash bucket,
     * which hash-based collections need.
     */
    override fun hashCode(): Int = topics.hashCode()

    override fun toString(): String {
        return "TopicsWide(topics=$topics)"
    }

    companion object Factory {

        /**
         * create does the same as the constructor; it neither copies nor checks the topics.
         */
        fun create(topics: Topics) = TopicsWideItem(topics)
    }
}
