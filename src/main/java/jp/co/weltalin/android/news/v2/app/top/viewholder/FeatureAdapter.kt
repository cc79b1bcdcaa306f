/*
 * Feeds the feature carousel's pages. submitItems builds the wrapped page list, which getItemCount
 * and onBindViewHolder read, and each PageViewHolder fills image, title and source name from one
 * item and reports taps with that item.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContentsItem.OriginalContentItem

/**
 * The pages of the feature carousel (InfiniteViewPager). For looping, the last item is put before
 * the first and the first after the last: 4 items give 6 pages, and page 1 is the first item.
 */
class FeatureAdapter(
    private val inflater: LayoutInflater,
    private val onClick: (Any) -> Unit
) : RecyclerView.Adapter<FeatureAdapter.PageViewHolder>() {

    /**
     * Empty until submitItems runs, so the carousel has zero pages before the first submission.
     */
    private var pages: List<OriginalContentItem> = emptyList()

    fun submitItems(items: List<OriginalContentItem>) {
        // An empty input stays empty instead of wrapping. A single item A gives [A, A, A], three
        // pages of the same content.
        pages = if (items.isEmpty()) emptyList() else listOf(items.last()) + items + items.first()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
        PageViewHolder(inflater.inflate(R.layout.item_feature_carousel_page, parent, false))

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // The position indexes the wrapped list, so pages 0 and size-1 bind the duplicated end
        // items.
        holder.bind(pages[position], onClick)
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: NewsImageView = view.findViewById(R.id.feature_page_image)
        private val title: TextView = view.findViewById(R.id.feature_page_title)
        private val cpName: TextView = view.findViewById(R.id.feature_page_cp_name)

        fun bind(item: OriginalContentItem, onClick: (Any) -> Unit) {
            image.loadUrl(item.imageUrl)
            title.text = item.title
            cpName.text = item.cpName
            itemView.setOnClickListener { onClick(item) }
        }
    }
}
