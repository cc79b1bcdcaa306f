/*
 * RecyclerView adapter that renders the flat List<Any> given to submitItems, diffing it against
 * the previous list. Each entry's class picks a numeric view type, onCreateViewHolder maps that
 * number to a holder, and onBindViewHolder casts the holder back by the entry's class, so the
 * three mappings must stay in step. Click, sort, ranking, ad and error callbacks from the
 * constructor are handed to holders at bind time, and LogItem entries are reported on every bind.
 */
package comment.feed

import analytics.LogItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoThumbnailBinding
import comment.items.ArticleItem
import comment.items.ArticleItem.ArticleItemHolder
import commentview.NewsTextItem
import comment.items.CommentItem
import comment.items.CommentItem.CommentItemHolder
import comment.items.CommentLinkItem
import comment.items.CommentLinkItem.CommentLinkViewHolder
import comment.items.CommentRankingItem
import comment.items.CommentRankingNoImageItem
import comment.items.CommentSortItem
import comment.items.EmptyCommentState
import comment.items.EmptyItem
import comment.items.FeedFooterItem
import comment.items.RankingItem
import comment.items.ReplyCountCompactItem
import comment.items.ReplyCountCompactItem.ReplyCountCompactViewHolder
import comment.items.ReplyCountItem
import comment.items.ReplyCountItem.ReplyCountViewHolder
import comment.items.ShareCommentItem
import comment.items.ThumbsUpCommentItem
import comment.items.ThumbsUpCommentItem.ThumbsUpViewHolder
import comment.items.CommentHeaderViewHolder
import comment.items.NewsTextViewHolder
import comment.items.RankingImageViewHolder
import comment.items.RankingViewHolder
import comment.items.SpacerViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdAction
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.ad.AdItemViewHolder
import jp.co.weltalin.android.news.v2.app.video.ErrorItem
import jp.co.weltalin.android.news.v2.app.video.view.ErrorViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort

/**
 * adLoggingExcludeView is invoked anew on every ad bind rather than captured once.
 */
class FeedAdapter(
    context: Context,
    private val onClick: (Any) -> Unit,
    private val onSortDropdownOpened: () -> Unit,
    private val onSortSelected: (CommentSort) -> Unit,
    private val onRankingClick: (RankingItem) -> Unit,
    private val onAdClick: (AdAction) -> Unit,
    private val onErrorClick: (ErrorItem) -> Unit,
    private val onViewableCallback: (LogItem) -> Unit,
    private val adLoggingExcludeView: () -> View
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current snapshot, replaced only in submitItems and read by position in every callback.
     */
    private var items = listOf<Any>()
    /**
     * One inflater from the constructor context serves every holder created.
     */
    private val inflater = LayoutInflater.from(context)

    fun submitItems(items: List<Any>) {
        // Moves are not detected (false), so a reordered entry shows as removal plus insertion.
        // The diff is computed before the field is swapped and dispatched after, so rebinds
        // triggered by the dispatch read the new list.
        val diffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items), false)
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Numbers are not in display order; the first matching class wins, and unmatched entries get
     * 99, which onCreateViewHolder builds through its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        // Subclasses are checked before their base item types
        return when (items[position]) {
            is ArticleItem -> 0
            is NewsTextItem -> 16
            is CommentSortItem -> 1
            is ReplyCountCompactItem -> 15
            is ShareCommentItem -> 4
            is ThumbsUpCommentItem -> 3
            is ReplyCountItem -> 14
            is CommentItem -> 2
            is EmptyItem -> 7
            is CommentLinkItem -> 8
            is FeedFooterItem -> 5
            is CommentRankingItem -> 9
            is CommentRankingNoImageItem -> 10
            is EmptyCommentState -> 11
            is AdItem.Normal -> 12
            is ErrorItem -> 6
            is SpacingSpec -> 13
            else -> 99
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // EmptyCommentState, SpacingSpec and unmatched entries have no branch and stay as created.
        // Each cast relies on onCreateViewHolder having built the holder for this entry's type
        // number; a mismatch throws ClassCastException.
        when (item) {
            is ArticleItem -> item.bind(holder as ArticleItemHolder, position)
            is NewsTextItem -> (holder as NewsTextViewHolder).bind(item, onClick)
            is CommentSortItem -> (holder as CommentHeaderViewHolder).bind(
                item,
                onSortDropdownOpened,
                onSortSelected
            )
            is ReplyCountCompactItem -> item.bind(holder as ReplyCountCompactViewHolder, position)
            is ShareCommentItem -> item.bind(holder as CommentItemHolder, position)
            is ThumbsUpCommentItem -> item.bind(holder as ThumbsUpViewHolder, position)
            is ReplyCountItem -> item.bind(holder as ReplyCountViewHolder, position)
            is CommentItem -> item.bind(holder as CommentItemHolder, position)
            is EmptyItem -> item.bind(holder as EmptyItem.EmptyViewHolder, position)
            is CommentLinkItem -> item.bind(holder as CommentLinkViewHolder, position)
            is FeedFooterItem -> item.bind(holder as FeedFooterItem.FeedFooterViewHolder, position)
            is CommentRankingItem -> (holder as RankingImageViewHolder).bind(
                item,
                onRankingClick
            )
            is CommentRankingNoImageItem -> (holder as RankingViewHolder).bind(
                item,
                onRankingClick
            )
            is AdItem.Normal -> (holder as AdItemViewHolder).bind(item, onAdClick, adLoggingExcludeView())
            is ErrorItem -> (holder as ErrorViewHolder).bind(item, onErrorClick)
        }

        // Applies to CommentItem and ShareCommentItem rows alike; the divider is hidden when a
        // spacer follows, and at the last position getOrNull returns null so it stays visible.
        if (holder is CommentItemHolder) {
            holder.divider?.visibility = if (items.getOrNull(position + 1) is SpacingSpec) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Fires on each bind, so an entry rebound or scrolled back into view is reported again.
        if (item is LogItem) {
            onViewableCallback.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Numbers must match getItemViewType; 2 and 4 both build CommentItemHolder, and 11
        // (EmptyCommentState) gets a SpacerViewHolder.
        return when (viewType) {
            0 -> ArticleItemHolder(
                inflater.inflate(
                    ArticleItemHolder.getLayoutResId(),
                    parent,
                    false
                )
            )
            1 -> CommentHeaderViewHolder(inflater, parent)
            2 -> CommentItemHolder(
                inflater.inflate(CommentItemHolder.getLayoutResId(), parent, false)
            )
            3 -> ThumbsUpViewHolder(
                inflater.inflate(ThumbsUpViewHolder.getLayoutResId(), parent, false)
            )
            4 -> CommentItemHolder(
                inflater.inflate(CommentItemHolder.getLayoutResId(), parent, false)
            )
            5 -> FeedFooterItem.FeedFooterViewHolder(
                inflater.inflate(FeedFooterItem.FeedFooterViewHolder.layoutId(), parent, false)
            )
            6 -> ErrorViewHolder(inflater, parent, false)
            7 -> EmptyItem.EmptyViewHolder(inflater.inflate(EmptyItem.EmptyViewHolder.layoutId(), parent, false))
            8 -> CommentLinkViewHolder(
                inflater.inflate(CommentLinkViewHolder.layoutId(), parent, false)
            )
            // Ranking entries with and without image inflate the same binding and differ only by
            // holder class.
            9 -> RankingImageViewHolder(VideoThumbnailBinding.inflate(inflater, parent, false))
            10 -> RankingViewHolder(VideoThumbnailBinding.inflate(inflater, parent, false))
            11 -> SpacerViewHolder(inflater, parent)
            12 -> AdItemViewHolder(inflater, parent)
            13 -> InflatedViewHolder(inflater, parent)
            14 -> ReplyCountViewHolder(
                inflater.inflate(ReplyCountViewHolder.layoutId, parent, false)
            )
            15 -> ReplyCountCompactViewHolder(
                inflater.inflate(ReplyCountCompactViewHolder.layoutId, parent, false)
            )
            16 -> NewsTextViewHolder(inflater, parent)
            else -> InflatedTextViewHolder(inflater, parent)
        }
    }

    /**
     * Ad holders are unbound on detach, using the entry found at the holder's current adapter
     * position.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Returns for NO_POSITION (-1), the value after the item has been removed.
        if (holder.adapterPosition < 0) return
        val item = items[holder.adapterPosition]

        if (holder is AdItemViewHolder) {
            holder.unbind(item as AdItem)
        }
    }
}
