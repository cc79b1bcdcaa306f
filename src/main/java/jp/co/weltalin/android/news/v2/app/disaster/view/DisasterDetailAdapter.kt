/*
 * Shows the mixed content of a disaster detail screen in a RecyclerView. Text content renders in a
 * web view row, keyword items in a nested list row, and any other object in a plain inflated text
 * row. getItemViewType picks the row type from each item's runtime class, and onBindViewHolder
 * casts the item back to the class that matches its holder, so the two methods must keep the same
 * mapping. Font size, the network flag and the three callbacks are fixed at construction and
 * handed to every holder created.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsWebViewBinding
import app.databinding.RecyclerListBinding
import news.ui.ArticleKeywordItem
import jp.co.weltalin.android.news.v2.app.disaster.DisasterContent
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback
import jp.co.weltalin.android.news.v2.domain.settings.FontSize

class DisasterDetailAdapter(
    private val context: Context,
    private val fontSize: FontSize,
    private val isConnectNetwork: Boolean,
    private val onClick: (Any) -> Unit,
    private val onLoaded: () -> Unit,
    private val viewableCallback: (ArticleKeywordItem.TrendWord) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_TEXT = 0
        private const val ITEM_TYPE_LIST = 1
    }

    private var items: List<Any> = emptyList()

    /**
     * Move detection is turned off. The items field is replaced before dispatching, so that the
     * insert, remove and change callbacks read counts and bind rows from the new list.
     */
    fun updateItems(newItems: List<Any>) {
        DiffUtil.calculateDiff(ObjectListDiffCallback(items, newItems), false)
            .also {
                items = newItems
                it.dispatchUpdatesTo(this)
            }
    }

    override fun getItemCount() = items.size

    /**
     * An item of any other class gets INVALID_TYPE, which sends it to the else branch of
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is DisasterContent.TextContent -> ITEM_TYPE_TEXT
        is ArticleKeywordItem ->
            ITEM_TYPE_LIST
        else -> RecyclerView.INVALID_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // An InflatedTextViewHolder matches neither branch, so it keeps whatever its inflated
        // layout shows and is never bound to an item.
        when (holder) {
            is DisasterDetailTextViewHolder -> holder.bindText(item as DisasterContent.TextContent, fontSize, isConnectNetwork)
            is DisasterDetailTrendWordViewHolder -> holder.bindItem(item as ArticleKeywordItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            ITEM_TYPE_TEXT -> {
                DisasterDetailTextViewHolder(NewsWebViewBinding.inflate(inflater, parent, false), onClick, onLoaded)
            }
            ITEM_TYPE_LIST -> {
                DisasterDetailTrendWordViewHolder(
                    inflater,
                    RecyclerListBinding.inflate(inflater, parent, false),
                    onClick,
                    viewableCallback
                )
            }
            else -> {
                InflatedTextViewHolder(inflater.inflate(InflatedTextViewHolder.layoutId, parent, false))
            }
        }
    }
}
