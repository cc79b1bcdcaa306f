/*
 * Feeds a RecyclerView from one mixed list of article cells, topics entries, spacers, error rows
 * and placeholders. The runtime class of each element picks a view type, and the view type picks
 * the layout binding and holder. onBindViewHolder fills article and error holders, while topics
 * holders are bound on attach and unbound on detach instead. getSpanSize lets a grid layout put
 * grid articles side by side, and submitItems is the only way the list changes, reporting each
 * change to the RecyclerView through a DiffUtil pass.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentCountItemBinding
import app.databinding.CommentRowBinding
import app.databinding.ArticleCardBinding
import app.databinding.TextImageBinding
import app.databinding.NewsTextRootBinding
import app.databinding.SpaceBinding
import app.databinding.ConstraintTextBinding
import app.databinding.FrameContentBinding
import app.databinding.ProgressBinding
import app.databinding.FrameBinding
import jp.co.weltalin.android.news.v2.app.top.viewholder.NewsPaperTopicsViewHolder
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImage
import jp.co.weltalin.android.news.v2.app.top.viewholder.TopicsNoImageViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.app.view.SpacingSpec

class NewspaperAdapter(private val context: Context, private val onClick: (Any) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by submitItems and never changed in place; every position lookup in the
     * callbacks below indexes into it.
     */
    private var items = emptyList<Any>()

    // Grid articles occupy a single span; every other item fills the whole row.
    fun getSpanSize(position: Int, spanCount: Int): Int {
        // A position at or past the end gets span 0 instead of an out-of-range lookup.
        if (position >= items.size) {
            return 0
        }
        val item = items[position]
        // With spanCount 2, two grid articles in a row take span 1 each and share a row, while an
        // HdArticle takes span 2 and fills a row alone.
        return when (item) {
            is ArticleCell.GridArticle -> 1
            else -> spanCount
        }
    }

    fun submitItems(newList: List<Any>) {
        val diffCallback = ObjectListDiffCallback(items, newList)
        // Passing false turns off move detection, so a reordered item is reported as a removal
        // plus an insertion.
        val diff = DiffUtil.calculateDiff(diffCallback, false)
        diff.dispatchUpdatesTo(this)
        // The notifications go out while items still holds the old list, and the new list is
        // stored right after.
        items = newList
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // An element of any other class gets 0, which no constant uses, so onCreateViewHolder
        // sends it to its else branch.
        return when (val item = items[position]) {
            is SpacingSpec -> VIEW_TYPE_SPACE
            is ArticleCell.HdArticle -> VIEW_TYPE_HD
            is ArticleCell.GridArticle -> VIEW_TYPE_GRID
            is ArticleCell.TextArticle -> VIEW_TYPE_TEXT
            is ArticleCell.NoImageArticle -> VIEW_TYPE_NO_IMAGE
            is ArticleCell.Divider -> VIEW_TYPE_DIVIDER
            is ArticleCell.Footer -> VIEW_TYPE_FOOTER
            is TopicsItem -> VIEW_TYPE_TOPIC
            is TopicsNoImage -> VIEW_TYPE_TOPIC_NO_IMAGE
            is NewspaperErrorItem.Topics -> VIEW_TYPE_TOPIC_ERROR
            is NewspaperErrorItem.Full -> VIEW_TYPE_ERROR
            is Placeholder.LoadingPlaceholder -> VIEW_TYPE_LOADING
            is Placeholder.EmptyPlaceholder -> VIEW_TYPE_EMPTY
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only these five holder kinds are filled here, and both error classes share
        // ErrorViewHolder. Each cast throws ClassCastException if the item at the position is not
        // the class the holder expects. Spacing, footer, divider, placeholder and topics holders
        // get nothing here.
        when (holder) {
            is WideArticleViewHolder -> holder.bind(item as ArticleCell.HdArticle, onClick)
            is ArticleViewHolder -> holder.bind(item as ArticleCell.GridArticle, onClick)
            is TopArticleViewHolder -> holder.bind(item as ArticleCell.TextArticle, onClick)
            is NoImageArticleViewHolder -> holder.bind(item as ArticleCell.NoImageArticle, onClick)
            is ErrorViewHolder -> holder.bind(item as NewspaperErrorItem, onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            VIEW_TYPE_HD -> {
                return WideArticleViewHolder(CommentCountItemBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_GRID -> {
                return ArticleViewHolder(CommentRowBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_TEXT -> {
                return TopArticleViewHolder(ArticleCardBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_NO_IMAGE -> {
                return NoImageArticleViewHolder(TextImageBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_FOOTER -> {
                return FooterViewHolder(NewsTextRootBinding.inflate(inflater, parent, false))
            }
            // VIEW_TYPE_ERROR and VIEW_TYPE_TOPIC_ERROR build the same holder from the same
            // binding, but their different type ids keep their holders in separate recycle pools.
            VIEW_TYPE_ERROR -> {
                return ErrorViewHolder(ConstraintTextBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_EMPTY -> {
                return SpacerViewHolder(FrameBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_LOADING -> {
                return ProgressViewHolder(ProgressBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_TOPIC -> {
                return NewsPaperTopicsViewHolder(
                    inflater.inflate(NewsPaperTopicsViewHolder.layoutResId, parent, false)
                )
            }
            VIEW_TYPE_TOPIC_NO_IMAGE -> {
                return TopicsNoImageViewHolder(
                    inflater.inflate(TopicsNoImageViewHolder.layoutResId, parent, false)
                )
            }
            VIEW_TYPE_TOPIC_ERROR -> {
                return ErrorViewHolder(
                    ConstraintTextBinding.inflate(inflater, parent, false)
                )
            }
            VIEW_TYPE_DIVIDER -> {
                return PlaceholderViewHolder(SpaceBinding.inflate(inflater, parent, false))
            }
            VIEW_TYPE_SPACE -> {
                return InflatedViewHolder(
                    inflater.inflate(InflatedViewHolder.layoutId, parent, false)
                )
            }
            else -> {
                return InflatedTextViewHolder(
                    inflater,
                    parent
                )
            }
        }
    }

    // Topics cells are bound when they become visible and released when they leave the window.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // A holder with no adapter position is skipped, because indexing items with -1 would
        // throw.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val item = items[holder.adapterPosition]
        if (holder is NewsPaperTopicsViewHolder) {
            // Binding here rather than in onBindViewHolder means it runs again each time the cell
            // comes back into the window.
            holder.bind(item as TopicsItem, "", onClick, true)
        } else if (holder is TopicsNoImageViewHolder) {
            holder.bind(item as TopicsNoImage, "", onClick)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Holders with no position (-1) return here and are left bound.
        if (holder.adapterPosition < 0) return
        // Only the two topics holder kinds are released, matching the bind in
        // onViewAttachedToWindow.
        if (holder is NewsPaperTopicsViewHolder) {
            holder.unbind()
        } else if (holder is TopicsNoImageViewHolder) {
            holder.unbind()
        }
    }

    companion object {
        /**
         * The ids start at 1, leaving 0 for the fallback in getItemViewType.
         */
        private const val VIEW_TYPE_SPACE = 1
        private const val VIEW_TYPE_HD = 2
        private const val VIEW_TYPE_GRID = 3
        private const val VIEW_TYPE_TEXT = 4
        private const val VIEW_TYPE_NO_IMAGE = 5
        private const val VIEW_TYPE_DIVIDER = 6
        private const val VIEW_TYPE_TOPIC = 7
        private const val VIEW_TYPE_TOPIC_NO_IMAGE = 8
        private const val VIEW_TYPE_FOOTER = 9
        private const val VIEW_TYPE_TOPIC_ERROR = 10
        private const val VIEW_TYPE_ERROR = 11
        private const val VIEW_TYPE_LOADING = 12
        private const val VIEW_TYPE_EMPTY = 13
    }
}
