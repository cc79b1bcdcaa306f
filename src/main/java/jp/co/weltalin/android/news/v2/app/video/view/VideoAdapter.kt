/*
 * Adapter for the video feed: it holds a mixed list of items, maps each item class to a numeric
 * view type and builds a matching holder. setItems swaps the list and dispatches a DiffUtil
 * result, so only changed rows are notified. Live rows get lifecycle handling: attach starts the
 * stream and detach stops it. Every live holder that has been bound is remembered, so
 * releaseLivePlayer can destroy them when the screen is finished. Article, live, spot and error
 * clicks all go to the single onClick callback, which takes Any.
 */
package jp.co.weltalin.android.news.v2.app.video.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.libs.newslive.model.LiveFullScreenCallback
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.video.ArticleItem
import jp.co.weltalin.android.news.v2.app.video.ArticleNoImageItem
import jp.co.weltalin.android.news.v2.app.video.ArticleWideItem
import jp.co.weltalin.android.news.v2.app.video.ErrorItem
import jp.co.weltalin.android.news.v2.app.video.LoadingItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.SingleLayoutViewHolder
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.LivePlayer
import jp.co.weltalin.android.news.v2.domain.Spot

class VideoAdapter(
    context: Context,
    private val onClick: (Any) -> Unit,
    private val fullScreenCallback: LiveFullScreenCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The list is replaced as a whole by setItems and never mutated, because the old list is
     * needed to compute the diff.
     */
    private var items = listOf<Any>()

    // manual live player release
    private var liveHolder: LiveViewHolder? = null
    private val liveHolders = mutableSetOf<LiveViewHolder>()
    /**
     * This releases every remembered holder except the current one, then the current one. The
     * identity filter makes sure a holder that is both current and in the set, after a rebind of
     * the same holder, is destroyed only once.
     */
    fun releaseLivePlayer() = liveHolders.filter { it !== liveHolder }.forEach { it.releaseLive() }.let { liveHolder?.releaseLive() }

    fun setItems(items: List<Any>) {
        // detectMoves is false, so reordered items show up as removals plus insertions. The list
        // is swapped before dispatching so that rebinds read the new items.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items), false)
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is ArticleItem -> 1
            item is ArticleWideItem -> 2
            item is ArticleNoImageItem -> 3
            item is SpacingSpec -> 4
            item is LivePlayer -> 5
            item is Spot -> 6
            item is LoadingItem -> 7
            // An error at position 0 gets the full-screen layout (type 9), and one at any later
            // position, such as 5, gets the inline layout (type 8). The same item can therefore
            // change holders if its position changes.
            item is ErrorItem -> if (position == 0) 9 else 8
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Types 4 and 7 and the fallback have nothing to bind. The casts hold because
        // getItemViewType chose the holder from this same item's class.
        when (holder) {
            is ArticleViewHolder -> holder.bind(item as ArticleItem, onClick)
            is ArticleWideViewHolder -> holder.bind(item as ArticleWideItem, onClick)
            is ArticleNoImageViewHolder -> holder.bind(item as ArticleNoImageItem, onClick)
            is LiveViewHolder -> {
                // The previous current holder is added to the set before it is replaced, so
                // releaseLivePlayer can still reach it.
                liveHolder?.let { liveHolders.add(it) }
                liveHolder = holder.bindLive(item as LivePlayer, fullScreenCallback, onClick)
            }
            is SpotViewHolder -> holder.bind(item as Spot, onClick)
            is ErrorViewHolder -> holder.bind(item as ErrorItem, onClick)
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> ArticleViewHolder(inflater, parent)
        2 -> ArticleWideViewHolder(inflater, parent)
        3 -> ArticleNoImageViewHolder(inflater, parent)
        4 -> InflatedViewHolder(inflater.inflate(InflatedViewHolder.layoutId, parent, false))
        5 -> LiveViewHolder(inflater, parent)
        6 -> SpotViewHolder(inflater, parent)
        7 -> SingleLayoutViewHolder(inflater.inflate(SingleLayoutViewHolder.layoutId, parent, false))
        8 -> ErrorViewHolder(inflater, parent)
        9 -> ErrorViewHolder(inflater, parent, true)
        else -> InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // A stream runs only while its row is on screen; a holder that is bound but scrolled away
        // stays detached.
        if (holder is LiveViewHolder) holder.startLive()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is LiveViewHolder) holder.stopLive()
    }
}
