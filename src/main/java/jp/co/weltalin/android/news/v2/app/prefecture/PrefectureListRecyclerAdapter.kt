/*
 * A RecyclerView adapter for a mixed prefecture feed of image and text-only articles, ads,
 * headers, spots, a loading spinner and an error footer. submitItems diffs the new list against
 * the current one and swaps it in. getItemViewType maps each item to a ViewType ordinal, which
 * onCreateViewHolder turns back into a holder. onBindViewHolder then casts the item to match that
 * holder. Ads are skipped at bind time: they are bound in onViewAttachedToWindow and their
 * impression is tracked in onViewDetachedFromWindow, and both read the shared items list by
 * adapter position.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.ad.CardAdViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineSpinnerViewHolder
import jp.co.weltalin.android.news.v2.app.view.FooterViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class PrefectureListRecyclerAdapter(
    private val onClick: (Any) -> Unit,
    private val adLoggingExcludeView: () -> View,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced whole by submitItems and read by position in every other method.
     */
    private var items: List<PrefectureItem> = emptyList()

    /**
     * Counts both image and text-only articles, but not headers, ads, spots, loading or error
     * items, so a list with only those returns false.
     */
    fun containsArticle(): Boolean {
        return items.any { it is PrefectureItem.PrefectureArticleItem }
    }

    fun submitItems(items: List<PrefectureItem>) {
        val oldItems = this.items
        // The diff is computed while the old list is still in place. The new list must be assigned
        // before dispatchUpdatesTo, because the notifications it sends make RecyclerView read
        // getItemCount and items.
        val diffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(oldItems, items))
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Because this when is an expression with no else branch, Kotlin requires it to cover
        // every PrefectureItem subtype. Each ordinal is matched again in onCreateViewHolder.
        return when (items[position]) {
            is PrefectureItem.PrefectureArticleItem.ImageArticleItem -> ViewType.ARTICLE.ordinal
            is PrefectureItem.PrefectureArticleItem.TextOnlyArticleItem -> ViewType.NO_IMAGE.ordinal
            is PrefectureItem.AdItem -> ViewType.AD.ordinal
            is PrefectureItem.HeaderItem -> ViewType.HEADER.ordinal
            is PrefectureItem.SpotItem -> ViewType.SPOT.ordinal
            is PrefectureItem.LoadingItem -> ViewType.LOADING.ordinal
            is PrefectureItem.FooterErrorItem -> ViewType.ERROR.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast depends on getItemViewType having chosen this holder type for the same item.
        // Ad, spinner and other holders are not bound here.
        val item = items[position]
        when (holder) {
            is ArticleViewHolder -> holder.bind((item as PrefectureItem.PrefectureArticleItem.ImageArticleItem).article, onClick)
            is PrefectureItemViewHolder -> holder.bind((item as PrefectureItem.PrefectureArticleItem.TextOnlyArticleItem).article, onClick)
            is TabViewHolder -> holder.bind(item as PrefectureItem.HeaderItem, onClick)
            is SpotViewHolder -> holder.bind((item as PrefectureItem.SpotItem).spot, onClick)
            is TimelineFooterViewHolder -> holder.bind((item as PrefectureItem.FooterErrorItem).timelineFooterErrorItem, onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is always a ViewType ordinal. Any value that none of the branches handle falls
        // through to the text holder.
        return when (viewType) {
            ViewType.ARTICLE.ordinal -> {
                ArticleViewHolder(inflater, parent)
            }
            ViewType.NO_IMAGE.ordinal -> {
                PrefectureItemViewHolder(inflater, parent)
            }
            ViewType.AD.ordinal -> {
                CardAdViewHolder(inflater.inflate(CardAdViewHolder.getLayoutResId(), parent, false))
            }
            ViewType.HEADER.ordinal -> {
                TabViewHolder(inflater, parent)
            }
            ViewType.SPOT.ordinal -> {
                SpotViewHolder(inflater, parent)
            }
            ViewType.LOADING.ordinal -> {
                TimelineSpinnerViewHolder(inflater.inflate(TimelineSpinnerViewHolder.layoutRes, parent, false))
            }
            ViewType.ERROR.ordinal -> {
                TimelineFooterViewHolder(inflater.inflate(TimelineFooterViewHolder.layoutRes, parent, false))
            }
            ViewType.SPACE.ordinal -> {
                FooterViewHolder(inflater, parent)
            }
            else -> {
                InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        val currentPosition = holder.adapterPosition
        // The position is NO_POSITION while an update is still pending, and reading items with it
        // would throw.
        if (currentPosition == RecyclerView.NO_POSITION) return
        val currentItem = items[currentPosition]
        // The last item has no next item, so nextItem is null, and null never counts as a
        // text-only article.
        val nextItem = if (currentPosition >= items.size - 1) {
            null
        } else {
            items[currentPosition + 1]
        }
        // The ad layout depends on whether a no-image article follows it
        val adTopMarginNeeded = nextItem is PrefectureItem.PrefectureArticleItem.TextOnlyArticleItem

        when (holder) {
            is CardAdViewHolder -> {
                // The flag is passed inverted. adLoggingExcludeView is called on every attach, so
                // the view it returns at that moment is the one passed to bind.
                holder.bind(
                    (currentItem as PrefectureItem.AdItem).infeedAdItem,
                    onClick,
                    !adTopMarginNeeded,
                    adLoggingExcludeView(),
                )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // adapterPosition is -1 (NO_POSITION) when the item was already removed before detach.
        // This guard skips that case, so items is never read at a negative index.
        val currentPosition = holder.adapterPosition
        when {
            currentPosition < 0 -> return
        }
        val currentItem = items[currentPosition]

        when (holder) {
            is CardAdViewHolder -> {
                // The impression is tracked when the ad leaves the window, using the item that is
                // still at its position.
                holder.trackImpression((currentItem as PrefectureItem.AdItem).infeedAdItem)
            }
        }
    }

    /**
     * Only the ordinals are used, as RecyclerView view type ints, so their order just has to stay
     * consistent between getItemViewType and onCreateViewHolder.
     */
    enum class ViewType {
        ARTICLE,
        NO_IMAGE,
        AD,
        HEADER,
        SPOT,
        LOADING,
        ERROR,
        SPACE,
    }
}
