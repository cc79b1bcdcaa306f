/*
 * Shows the missed-topics header, an unread count with a check mark, above a nested list. bind
 * seeds the holder's own read-ID set from the data on first use. It hands that set to
 * countDownReadArticle to refresh the header, then gives the articles to the nested adapter.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.ListActionItem

class MissedTopicsListViewHolder(
    context: Context,
    view: View,
    private val adapter: MissedTopicsListRecyclerAdapter,
    private var readTopicsList:MutableSet<String> = mutableSetOf()
) : MissedTopicsViewHolder(view) {

    private val missedCountText: TextView? = view.findViewById(R.id.topics_missed_list_header_missed_count)

    private val noMissedCheckMark: ImageView? = view.findViewById(R.id.topics_missed_list_header_check_mark)

    private val missedCountDimen: TextView? = view.findViewById(R.id.topics_missed_list_header_missed_count_dimen)

    private val recyclerView: RecyclerView? = view.findViewById(R.id.topics_missed_list_recycler_view)

    /**
     * Gives the nested list a vertical LinearLayoutManager and keeps it from taking focus.
     */
    init {
        recyclerView?.run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            isFocusable = false
        }
    }

    /**
     * Inflates the header layout and passes onClick to the nested adapter it creates.
     */
    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        onClick: (ListActionItem) -> Unit
    ) : this(
        parent.context,
        inflater.inflate(R.layout.topics_list_item_missed_topic_header, parent, false),
        MissedTopicsListRecyclerAdapter(
            inflater,
            onClick = onClick
        )
    )

    fun bind(item: MissedTopicsData) {
        // The set is copied from the data only while it is empty; once it has entries it is kept
        // across binds. Example: 5 articles with 2 read IDs show a count of 3.
        readTopicsList =
            if (readTopicsList.isEmpty()) item.readTopicsIdList.toMutableSet() else readTopicsList
        countDownReadArticle(
            topicsSum = item.articles.size,
            readTopicsList = readTopicsList,
            missedCountText = missedCountText,
            noMissedCheckMark = noMissedCheckMark,
            missedCountDimen = missedCountDimen
        )
        adapter.updateItems(item.articles)
    }
}
