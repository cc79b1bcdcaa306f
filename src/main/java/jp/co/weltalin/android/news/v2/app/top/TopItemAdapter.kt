/*
 * Shows a mixed list of article, spot, ad, loading and footer items in a RecyclerView. updateItems
 * diffs the held list against the new one with ObjectListDiffCallback and dispatches the result,
 * so changes arrive as inserts, removes and moves. getItemViewType maps each item's class to an
 * integer code, onCreateViewHolder builds the holder for that code, and onBindViewHolder casts the
 * item to the type that holder expects. Ad holders are bound when attached to the window rather
 * than in onBindViewHolder, and record an impression when detached.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoItemBinding
import jp.co.weltalin.android.news.v2.app.ad.CardAdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterInitialError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineSpinnerViewHolder
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.app.view.FooterViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotModuleData

/**
 * onClick is handed to every holder bound here, while adLoggingExcludeView is called again each
 * time an ad attaches, so it returns the view current at that moment.
 */
class TopItemAdapter(
    private val context: Context,
    private val onClick: (Any) -> Unit,
    private val adLoggingExcludeView: () -> View
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Only replaced in updateItems; the attach and detach callbacks index into it by adapter
     * position, so it must match what was last dispatched.
     */
    private var items: List<Any> = emptyList()

    /**
     * True if any FlashItem is held, such as a Normal or NoImage article; ads, spots and footers
     * don't count.
     */
    fun hasArticles(): Boolean =
        items.any { it is FlashViewItem.FlashItem }

    fun updateItems(items: List<Any>) {
        val diff = ObjectListDiffCallback(this.items, items)
        // The diff is computed while items still holds the old list, and the swap happens before
        // dispatchUpdatesTo so that counts and binds triggered by the notifications read the new
        // list.
        DiffUtil.calculateDiff(diff).also {
            this.items = items
            it.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount(): Int =
        items.size

    /**
     * These codes must match the branches in onCreateViewHolder. Only AdItem.Normal gets
     * the ad type; any other item maps to -1 and is shown with InflatedTextViewHolder.
     */
    override fun getItemViewType(position: Int): Int = with(items[position]) {
        // Example: a NoImage article yields 6, so onCreateViewHolder builds an ArticleViewHolder;
        // both error footer kinds share code 4.
        when {
            this is FlashViewItem.FlashItem.Normal -> 0
            this is FlashViewItem.FlashItem.NoImage -> 6
            this is SpotItem -> 2
            this is AdItem.Normal -> 1
            this is TimelinePlaceholder -> 3
            this is TimelineFooterError || this is TimelineFooterInitialError -> 4
            this is FooterSpec -> 5
            else -> -1
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        // Holders not listed here, such as the ad, spinner, FooterViewHolder and text holders, get
        // no bind call; ads are bound on attach instead. A cast throws ClassCastException if the
        // item at this position is not the type the holder expects.
        when (holder) {
            is FlashNormalArticleViewHolder -> holder.bind(item as FlashViewItem.FlashItem.Normal, onClick)
            is ArticleViewHolder -> holder.bind(item as FlashViewItem.FlashItem.NoImage, onClick)
            is SpotViewHolder -> holder.bind(item as SpotModuleData, onClick)
            is TimelineFooterViewHolder -> holder.bind(item as TimelineFooterItem, onClick)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        // Codes 0 and 6 inflate the same VideoItemBinding but wrap it in different holder classes.
        0 -> FlashNormalArticleViewHolder(VideoItemBinding.inflate(inflater, parent, false))
        2 -> SpotViewHolder(inflater, parent)
        1 -> CardAdViewHolder(
            inflater.inflate(CardAdViewHolder.getLayoutResId(), parent, false)
        )
        3 -> TimelineSpinnerViewHolder(
            inflater.inflate(TimelineSpinnerViewHolder.layoutRes, parent, false)
        )
        4 -> TimelineFooterViewHolder(
            inflater.inflate(TimelineFooterViewHolder.layoutRes, parent, false)
        )
        5 -> FooterViewHolder(inflater, parent)
        6 ->  ArticleViewHolder(VideoItemBinding.inflate(inflater, parent, false))
        else ->  InflatedTextViewHolder(
            inflater.inflate(InflatedTextViewHolder.layoutId, parent, false)
        )
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition is NO_POSITION while the holder's item has been removed or a layout is
        // pending, so the list lookup is skipped then.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = items[position]
        // Binding on attach re-binds an ad each time it scrolls back into view, passing true and
        // the current exclude view.
        if (holder is CardAdViewHolder) {
            holder.bind(
                item as AdItem,
                onClick,
                true,
                adLoggingExcludeView()
            )
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        // Skips negative positions (NO_POSITION), for which no impression is tracked.
        if (position < 0) return
        val item = items[position]
        if (holder is CardAdViewHolder) {
            // The impression is recorded for the item at the holder's position when it leaves the
            // window.
            holder.trackImpression(item as AdItem)
        }
    }
}
