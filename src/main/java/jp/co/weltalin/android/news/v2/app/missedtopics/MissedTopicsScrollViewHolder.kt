package jp.co.weltalin.android.news.v2.app.missedtopics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ListActionItem
import jp.co.weltalin.android.news.v2.ext.addFirstVisibleItemListener

/**
 * Hosts a horizontal, page-snapping inner RecyclerView of missed topics inside one outer row, with
 * header views and a footer that sends a close action. Construction wires the inner list to its
 * own MissedTopicsScrollAdapter; bind then refreshes the set of read ids, replaces both scroll
 * listeners, passes the header views to countDownReadArticle and hands the articles to the
 * adapter. The read set belongs to the holder, so it survives rebinds, and the listener reads the
 * field each time it fires.
 */
class MissedTopicsScrollViewHolder(
    context: Context,
    view: View,
    private val adapter: MissedTopicsScrollAdapter,
    private var readTopicsList: MutableSet<String> = mutableSetOf()
) : MissedTopicsViewHolder(view) {
    /**
     * Every view lookup may yield null when the id is absent from the layout, so all uses go
     * through safe calls.
     */
    private val titleView: TextView? = view.findViewById(R.id.headline_title)
    private val thumbnailView: ImageView? = view.findViewById(R.id.headline_image)
    private val commentCountView: TextView? = view.findViewById(R.id.headline_comment_number)
    private val recyclerView: RecyclerView? = view.findViewById(R.id.missed_topics_scroll_item_holder)
    private val footerView: ImageView? = view.findViewById(R.id.promotion_footer)
    /**
     * Both listeners are kept so the next bind can remove them before adding new ones; otherwise
     * each rebind would stack another listener and callbacks would fire repeatedly.
     */
    private var scrollListener: ScrollListener? = null
    private var firstVisibleListener: RecyclerView.OnScrollListener? = null

    init {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@MissedTopicsScrollViewHolder.adapter
            isFocusable = false
        }
        // Snapping settles the strip on one card at a time after a fling.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView requires, and gives each holder
     * its own inner adapter.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        onClick: ((ListActionItem) -> Unit)
    ) : this(
        parent.context,
        inflater.inflate(R.layout.view_missed_topics_scroll, parent, false),
        MissedTopicsScrollAdapter(inflater, onClick = onClick)
    )

    fun bind(item: MissedTopicsUiState, onClick: (ListActionItem) -> Unit, onScroll: (Any) -> Unit) {
        // The read set is taken from the state only while it is still empty, so later binds keep
        // the first non-empty set, less the ids of topics no longer in the list.
        readTopicsList = if (readTopicsList.isEmpty()) {
            item.readTopicsIdList.toMutableSet()
        } else {
            readTopicsList
        }
        // Ids keep article order; retainAll drops read ids for topics that are gone, e.g. read {a,
        // b, x} with articles a, b, c leaves {a, b}.
        val topicsIdList = item.articles.map { it.topicId }
        readTopicsList.retainAll(topicsIdList)
        firstVisibleListener?.let { recyclerView?.removeOnScrollListener(it) }
        // This listener captures this bind's item, which is why the previous one is removed first.
        firstVisibleListener = recyclerView?.addFirstVisibleItemListener { position ->
            countDownReadArticle(
                position,
                topicsIdList,
                item.articles.size,
                readTopicsList,
                titleView,
                thumbnailView,
                commentCountView,
                onScroll
            )
        }
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        scrollListener = ScrollListener(onScroll).also { recyclerView?.addOnScrollListener(it) }

        // Called once at bind with only totals and views, so the header reflects the read set
        // before any scroll.
        countDownReadArticle(
            topicsSum = item.articles.size,
            readTopicsList = readTopicsList,
            missedCountText = titleView,
            noMissedCheckMark = thumbnailView,
            missedCountDimen = commentCountView
        )

        adapter.updateItems(item.articles)
        // setOnClickListener replaces the previous listener, so rebinding does not stack footer
        // handlers.
        footerView?.setOnClickListener { onFooterClicked(onClick, it) }
    }

    private fun onFooterClicked(onClick: (ListActionItem) -> Unit, it: View?) {
        // The clicked view is ignored; the footer always sends a Close action.
        onClick(ListActionItem.Close())
    }

    /**
     * Reports scrolling of the inner strip to the caller as the MissedTopicsPreviews object.
     */
    class ScrollListener(private val onScroll: (Any) -> Unit) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only positive horizontal movement reports, and it does so on every such onScrolled
            // callback, so one drag may report many times.
            if (dx > 0) {
                onScroll(MissedTopicsPreviews)
            }
        }
    }
}
