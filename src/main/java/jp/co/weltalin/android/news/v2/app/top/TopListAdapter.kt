/*
 * Renders the top list from a heterogeneous item list by mapping each item's class to an integer
 * view type and building the matching holder. Lists are replaced through a DiffUtil pass so only
 * changed rows are redrawn. Ad cards are handled apart from normal binding: they are bound when
 * attached to the window, using the following item to choose the divider style, and their
 * impression is recorded when detached.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BylineNoImageItemBinding
import app.databinding.BylineItemBinding
import app.databinding.BylineWideItemBinding
import jp.co.weltalin.android.news.v2.app.ad.CardAdViewHolder
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterInitialError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineSpinnerViewHolder
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.ThumbnailViewHolder
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.SpotModuleData

/**
 * TOPのList表示用のRecyclerViewAdapter
 */

class TopListAdapter(
    private val context: Context,
    private val onClick: (Any) -> Unit,
    private val adLoggingExcludeView: () -> View,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only replaced wholesale in updateItems; nothing else mutates it, so positions always refer
     * to the list last dispatched.
     */
    private var items: List<Any> = listOf()
    private val inflater = LayoutInflater.from(context)

    fun updateItems(newItems: List<Any>) {
        // The diff is computed between the old and new lists before the swap, and items is
        // reassigned before dispatch because the dispatched notifications make RecyclerView read
        // back through getItemCount and the bind methods.
        val callback = ObjectListDiffCallback(items, newItems)
        val result = DiffUtil.calculateDiff(callback)
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each number here must match a branch in onCreateViewHolder; an unknown item class yields -1,
     * which falls to the text holder in the else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return items.let {
            return when (it[position]) {
                is BylineListItem.Wide -> 0
                is BylineListItem.Normal -> 1
                is BylineListItem.NoImage -> 2
                is SpotItem -> 4
                is AdItem.Normal -> 3
                is TimelinePlaceholder -> 5
                is TimelineFooterError, is TimelineFooterInitialError -> 6
                is FooterSpec -> 7
                else -> -1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val target = items[position]

        // Only article, spot and footer holders are bound here; ad cards bind on attach, and the
        // spinner, divider and fallback holders get no per-item data.
        when (holder) {
            is WideArticleViewHolder -> holder.bind(target as BylineListItem.Wide, onClick)
            is BylineViewHolder -> holder.bind(target as BylineListItem.Normal, onClick)
            is FeedTitleViewHolder -> holder.bind(target as BylineListItem.NoImage, onClick)
            is SpotViewHolder -> holder.bind(target as SpotModuleData, onClick)
            is TimelineFooterViewHolder -> holder.bind(target as TimelineFooterItem, onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> WideArticleViewHolder(BylineWideItemBinding.inflate(inflater, parent, false))
            1 -> BylineViewHolder(BylineItemBinding.inflate(inflater, parent, false))
            2 -> FeedTitleViewHolder(BylineNoImageItemBinding.inflate(inflater, parent, false))
            // Ad layout comes from the holder class, not a fixed layout resource.
            3 ->
                CardAdViewHolder(
                    inflater.inflate(CardAdViewHolder.getLayoutResId(), parent, false)
                )

            4 -> SpotViewHolder(inflater, parent)
            5 -> TimelineSpinnerViewHolder(
                inflater.inflate(
                    TimelineSpinnerViewHolder.layoutRes,
                    parent,
                    false
                )
            )

            6 -> TimelineFooterViewHolder(
                inflater.inflate(
                    TimelineFooterViewHolder.layoutRes,
                    parent,
                    false
                )
            )

            7 -> ThumbnailViewHolder(
                inflater.inflate(ThumbnailViewHolder.layoutId, parent, false)
            )

            else -> InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Without a valid position there is no item to read, so the ad stays unbound.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val target = items[position]
        // For the last row there is no next item, so next is null and insetDivider is false; an ad
        // directly followed by a no-image article gets the inset divider.
        val next = if (position >= items.size - 1) null else items[position + 1]
        val isNoImageNext = next is BylineListItem.NoImage

        when (holder) {
            is CardAdViewHolder -> holder.bind(
                target as AdItem,
                onClick,
                insetDivider = isNoImageNext,
                adLoggingExcludeView()
            )
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        // Returns for RecyclerView.NO_POSITION (-1).
        if (position < 0) return

        val target = items[position]

        // Reads the item at the holder's current position, so the items list must still match what
        // is on screen when the view detaches.
        when (holder) {
            is CardAdViewHolder -> holder.trackImpression(target as AdItem)
        }
    }

    companion object
}
