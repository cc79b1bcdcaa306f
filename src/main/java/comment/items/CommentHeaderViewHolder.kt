/*
 * Renders the header row of a comment list: the comment count, colored by whether it is over a
 * threshold, and a control for choosing the sort order. bind fills the views from a
 * CommentSortItem and wires the sort button. A tap calls onOpened, then shows a popup menu. The
 * picked entry is turned into a CommentSort, passed to onSelected and shown on the label at once.
 */
package comment.items

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort
import jp.co.weltalin.android.news.R

class CommentHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val commentCountText: CommentCountTextView
    private val commentCountImage: CommentCountImageView
    private val sortButton : View
    private val sortLabel: TextView

    init {
        commentCountText = view.findViewById(R.id.comment_header_comment_count)
        commentCountImage = view.findViewById(R.id.comment_header_image)
        sortButton = view.findViewById(R.id.comment_header_sort)
        sortLabel = view.findViewById(R.id.comment_header_sort_text)
    }

    /**
     * Inflates with the parent for layout parameters but without attaching, since RecyclerView
     * adds the row itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.item_comment_header, parent, false))

    fun bind(data: CommentSortItem, onOpened: () -> Unit, onSelected: (CommentSort) -> Unit) {
        commentCountText.setText(data.countText)
        commentCountText.setColor(data.isOverThreshold)
        commentCountImage.setColor(data.isOverThreshold)
        sortLabel.setText(data.sort.label())
        // Each bind replaces the previous listener, so a recycled holder calls only the callbacks
        // from its latest bind.
        sortButton.setOnClickListener { showSortMenu(onOpened, onSelected, it) }
    }

    private fun showSortMenu(onOpened: () -> Unit, onSelected: (CommentSort) -> Unit, view: View) {
        onOpened.invoke()

        val menu = PopupMenu(itemView.context, sortButton)
        menu.menuInflater.inflate(R.menu.comment_sort, menu.menu)
        menu.setOnMenuItemClickListener { onSortSelected(onSelected, it)  }
        menu.show()
    }

    private fun onSortSelected(onSelected: (CommentSort) -> Unit, item: MenuItem): Boolean {
        // Any item id other than option_newest maps to SCORE.
        val sort = when(item.itemId) {
            R.id.option_newest -> CommentSort.NEWEST
            else -> CommentSort.SCORE
        }
        onSelected.invoke(sort)
        // The label is updated here without waiting for a rebind, and returning true marks the
        // click as handled.
        sortLabel.setText(sort.label())
        return true
    }
}
