/*
 * Represents a timeline article that has been hidden, keeping the view type it had so it can be
 * restored. It reports HIDDEN as its view type and takes its image, slk and custom params from the
 * contents. undoOriginViewType rebuilds a visible element from the same contents, index and remote
 * config. It follows the text-only setting read when it is called.
 */
package jp.co.weltalin.android.news.v2.domain

import app.context.CommentItem
import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.libs.base.data.ImageData
import calvotro.ControlData
import jp.co.weltalin.android.news.v2.domain.Timeline.Type

data class TimelineArticleHidden(
    override val contents: Timeline.Contents,
    override val index: Int,
    val originalViewType: Timeline.Type,
    override val remoteConfigData: ControlData? = null
) : Timeline, ArticleItem {

    override val viewType = Type.HIDDEN

    /**
     * Falls back to a new empty map when the contents have no ult.
     */
    override val customParams: HashMap<String, String> =
        contents.ult?.customParams ?: hashMapOf()

    /**
     * Both the contents and their image must report an image, so a missing thumbnail means no
     * image here.
     */
    override fun hasImage(): Boolean = contents.hasImage() && contents.image.hasThumb()
    override val image: ImageData get() = contents.image.thumb
    override val slk: String get() = contents.ult?.slk.orEmpty()

    /**
     * 非表示にする前の表示タイプのタイムライン要素を返す
     */
    fun undoOriginViewType(): Timeline {
        // The setting is read on each call, so a restored item follows the current text-only
        // choice rather than the one in force when it was hidden.
        val showOnlyText = showOnlyText()

        // In all four listed cases, text-only mode yields TimelineArticleNoImage. Any other
        // original type returns this same element, which stays hidden.
        val timeline: Timeline = when (originalViewType) {
            Type.ARTICLE -> {
                if (showOnlyText)
                    TimelineArticleNoImage(
                        contents,
                        index,
                        remoteConfigData
                    )
                else
                    TimelineArticleNormal(
                        contents,
                        index,
                        remoteConfigData
                    )
            }
            Type.ARTICLE_WIDE -> {
                if (showOnlyText)
                    TimelineArticleNoImage(
                        contents,
                        index,
                        remoteConfigData
                    )
                else
                    TimelineArticleWide(
                        contents,
                        index,
                        remoteConfigData
                    )
            }
            Type.COMMENT_USER -> {
                if (showOnlyText)
                    TimelineArticleNoImage(
                        contents,
                        index,
                        remoteConfigData
                    )
                else
                    CommentItem.UserItem(
                        contents,
                        index,
                        remoteConfigData
                    )
            }
            Type.COMMENT_AUTHOR -> {
                if (showOnlyText)
                    TimelineArticleNoImage(
                        contents,
                        index,
                        remoteConfigData
                    )
                else
                    CommentItem.AuthorItem(
                        contents,
                        index,
                        remoteConfigData
                    )
            }
            else -> this
        }

        // A non-empty A/B test label from the restored element's remote config is written as
        // "vtestid" into its custom params. A null config or an empty label leaves them unchanged.
        timeline.remoteConfigData?.abTestLabel?.let {
            if (it.isNotEmpty()) {
                timeline.customParams["vtestid"] = it
            }
        }
        return timeline
    }
}
