/*
 * Holds one news topic as an immutable value and works out its display state from the fields:
 * comment badges, read status, content label, time-flag drawable and whether the wide layout
 * applies. Read status goes through ReadHistory with a repository that callers may supply and that
 * defaults to ReadHistoryRepositoryImpl. The comment-buzzing threshold is an app integer resource,
 * read through the context ContextUtils returns.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.repository.ReadHistoryRepositoryImpl
import app.context.ContextUtils
import app.analytics.ual.UALParams

data class Topics(
    val isExtra: Boolean,
    val topicsTitle: String,
    val articleTitle: String,
    val createTime: Int,
    val displayDate: String,
    val category: String,
    val commentatorProfileImageUrl1: String,
    val commentatorProfileImageUrl2: String,
    val commentatorProfileImageUrl3: String,
    val isLive: Boolean,
    val isNew: Boolean,
    val isOriginal: Boolean,
    val isCommentatorComment: Boolean, // コメンテーターコメントの有り無し
    val priority: Int,
    val image: ImageData,
    val wideImage: ImageData,
    val hdImage: ImageData,
    val imageCopyright: String,
    val shareUrl: String,
    val id: String,
    val mediaId: String,
    val commentCount: Int,
    val description: String,
    val detailLinkText: String,
    val detailLinkUrl: String,
    val photoLinkUrl: String,
    val photoLinkType: PhotoLinkType,
    val ualParams: UALParams,
    val snsModule: TopicsDetail.SnsModule,
    val authorName: String,
    val customParams: HashMap<String, String>,
    val isSelected: Boolean = false,
) {

    /**
     * Evaluated once at construction, while hasComment runs the same test on each access; a zero
     * or negative count gives false.
     */
    val shouldShowCommentCount: Boolean = commentCount > 0

    /**
     * Lazy, so the resource lookup runs only on first access and the result is kept per instance;
     * ContextUtils must return a context by then.
     */
    val isCommentBuzzing: Boolean by lazy {
        commentCount >= ContextUtils.getAppContext()
            .resources.getInteger(R.integer.comment_buzzing_badge_behavior_shortly_after)
    }

    /**
     * JvmOverloads gives Java callers a no-argument overload that uses the default repository.
     */
    @JvmOverloads
    fun isRead(repository: ReadingHistoryRepository = ReadHistoryRepositoryImpl()): Boolean {
        return ReadHistory(repository = repository).isRead(id)
    }

    val contentsLabelType: ContentsLabelType
        get() {
            // When a topic is both original and has commentator comments, ORIGINAL wins.
            return when {
                isOriginal -> ContentsLabelType.ORIGINAL
                isCommentatorComment -> ContentsLabelType.COMMENTATOR
                else -> ContentsLabelType.NONE
            }
        }

    val timeLabelResource: Int
        @DrawableRes
        get() {
            // Order sets precedence: extra over live over new; 0 means no flag drawable.
            return when {
                isExtra -> R.drawable.dynamic_time_flag_ex_decoration
                isLive -> R.drawable.dynamic_time_flag_live_decoration
                isNew -> R.drawable.dynamic_time_flag_new_decoration
                else -> 0
            }
        }

    val canWideTopics: Boolean
        get() {
            // A topic with priority 1 but a null or empty wide image URL stays in the normal
            // layout.
            return priority == 1 && !wideImage.url.isNullOrEmpty()
        }

    val hasComment: Boolean
        get() {
            return commentCount > 0
        }

    enum class PhotoLinkType(@DrawableRes val icon: Int) {
        PHOTO(R.drawable.margin_text_assets_photo_paywall_decoration),
        VIDEO(R.drawable.margin_text_assets_photo_movie_paywall_decoration),
    }

    enum class ContentsLabelType {
        ORIGINAL, COMMENTATOR, NONE
    }
}
