/*
 * Drives the cross-search results list with one RecyclerView adapter over a mixed List<Any> of row
 * models. setItems diffs the new list against the current one and dispatches the changes.
 * getItemViewType maps each model class to an integer code, onCreateViewHolder inflates the
 * binding and holder for that code, and onBindViewHolder casts the item back to the model its
 * holder expects. The constructor callbacks are passed through to holders: onClick to most of
 * them, onWebViewLoaded only to the Twitter row, and onTrendViewable only to the trend word holder
 * when it is created.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArticleDetailWebViewBinding
import app.databinding.ArticleVideoItemBinding
import app.databinding.FrameNewsTextBinding
import app.databinding.LinearNewsTextBinding
import app.databinding.LinearTextBinding
import app.databinding.ItemCrossSearchAuthorCommentBinding
import app.databinding.NewsText2Binding
import app.databinding.NewsTextViewBinding
import app.databinding.RecyclerPanelBinding
import app.databinding.ItemCrossSearchCommentBinding
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.CrossSearchHolder
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.*
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TrendWordViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class CrossSearchAdapter(
    context: Context,
    private val onClick: (Any) -> Unit,
    private val onWebViewLoaded: (Int) -> Unit,
    private val onTrendViewable: (TrendWordItem.Link) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once from the constructor context and reused for every inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty, so the first setItems is diffed against no items and reported as inserts.
     */
    private var items: List<Any> = emptyList()

    fun setItems(newList: List<Any>) {
        // The false argument turns off move detection, so an item that changes position is
        // reported as a removal plus an insertion.
        val result = DiffUtil.calculateDiff(ObjectListDiffCallback(items, newList), false)
        result.dispatchUpdatesTo(this)
        this.items = newList
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Codes here must match the cases in onCreateViewHolder; any other model class gets 0 and
     * falls to the InflatedTextViewHolder branch. For example, an ArticleHeader yields 7, which
     * inflates NewsText2Binding into an ArticleHeaderViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Article -> 2
            is ArticleNoImage -> 3
            is TwitterItem -> 1
            is TrendWordItem -> 8
            is CrossSearchComment -> 4
            is AuthorComment -> 5
            is FooterItem -> 10
            is CrossSearchHolder -> 6
            is ArticleHeader -> 7
            is WebLink -> 9
            is ResourceMessage -> 11
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Each cast relies on the holder having been created for this item's view type;
        // CrossSearchEmptyViewHolder and the fallback holder have no branch here and are not
        // bound.
        when (holder) {
            is ArticleViewHolder -> holder.bind(item as Article, onClick)
            is ArticleNoImageViewHolder -> holder.bind(item as ArticleNoImage, onClick)
            is CrossSearchTwitterViewHolder -> holder.bind(item as TwitterItem, onClick, onWebViewLoaded)
            is TrendWordViewHolder -> holder.bind(item as TrendWordItem)
            is CommentViewHolder -> holder.bind(item as CrossSearchComment, onClick)
            is AuthorCommentViewHolder -> holder.bind(item as AuthorComment, onClick)
            is AboutTwitterViewHolder -> holder.bind(item as FooterItem, onClick)
            is ArticleHeaderViewHolder -> holder.bind(item as ArticleHeader)
            is LinkViewHolder -> holder.bind(item as WebLink, onClick)
            is CrossSearchNoContentViewHolder -> holder.bind(item as ResourceMessage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                // Types 2 and 3 inflate the same ArticleVideoItemBinding layout, and the holder
                // class decides whether the image is used. attachToParent is false because
                // RecyclerView attaches item views itself.
                val node = ArticleVideoItemBinding.inflate(inflater, parent, false)
                ArticleViewHolder(node)
            }
            1 -> {
                val node = ArticleDetailWebViewBinding.inflate(inflater, parent, false)
                CrossSearchTwitterViewHolder(node)
            }
            3 -> {
                val node = ArticleVideoItemBinding.inflate(inflater, parent, false)
                ArticleNoImageViewHolder(node)
            }
            4 -> {
                val node = ItemCrossSearchCommentBinding.inflate(inflater, parent, false)
                CommentViewHolder(node)
            }
            5 -> {
                val node = ItemCrossSearchAuthorCommentBinding.inflate(inflater, parent, false)
                AuthorCommentViewHolder(node)
            }
            6 -> {
                val node = NewsTextViewBinding.inflate(inflater, parent, false)
                CrossSearchEmptyViewHolder(node)
            }
            7 -> {
                val node = NewsText2Binding.inflate(inflater, parent, false)
                ArticleHeaderViewHolder(node)
            }
            8 -> {
                val node = RecyclerPanelBinding.inflate(inflater, parent, false)
                // This holder receives onClick and onTrendViewable at construction, and its bind
                // takes only the item.
                TrendWordViewHolder(inflater, node, onClick, this.onTrendViewable)
            }
            9 -> {
                val node = LinearTextBinding.inflate(inflater, parent, false)
                LinkViewHolder(node)
            }
            10 -> {
                val node = LinearNewsTextBinding.inflate(inflater, parent, false)
                AboutTwitterViewHolder(node)
            }
            11 -> {
                val node = FrameNewsTextBinding.inflate(inflater, parent, false)
                CrossSearchNoContentViewHolder(node)
            }
            else -> {
                InflatedTextViewHolder(inflater, parent)
            }
        }
    }
}
