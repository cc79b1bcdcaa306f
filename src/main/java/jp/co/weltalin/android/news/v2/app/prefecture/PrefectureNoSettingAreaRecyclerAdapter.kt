/*
 * Shows a mixed list of prefecture items (articles with and without image, spots, headers, spacer,
 * footer and banner) in a RecyclerView. `setItems` swaps in a new list and lets DiffUtil send
 * granular change notifications. `getItemViewType` maps each item subtype to a `ViewType` ordinal,
 * `onCreateViewHolder` maps that ordinal back to a holder class, and `onBindViewHolder` casts the
 * item according to the holder's class. These three mappings must stay in step: a new item kind
 * needs an entry in all of them.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.top.viewholder.SpotViewHolder
import jp.co.weltalin.android.news.v2.app.view.FooterViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

@StabilityInferred(parameters = 0)
class PrefectureNoSettingAreaRecyclerAdapter(
    private val onClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the ordinal is used as the RecyclerView view type, so the order of entries sets the
     * integers, for example NO_IMAGE is 1.
     */
    enum class ViewType {
        ARTICLE,
        NO_IMAGE,
        SPOT,
        SPACE,
        HEADER,
        HEADER_WITHOUT_TITLE,
        FOOTER,
        APPEAL_AREA_SETTING_OR_LOGIN
    }

    /**
     * Starts empty, so the adapter reports zero rows until the first `setItems`.
     */
    private var items: List<PrefectureListItem> = listOf()

    fun setItems(items: List<PrefectureListItem>) {
        val oldList = this.items
        // The diff is computed before the field is replaced, because the callback needs both the
        // old and the new list.
        val result = DiffUtil.calculateDiff(ObjectListDiffCallback(oldList, items))
        this.items = items

        // Dispatch comes after the assignment, so any position or count lookups triggered by the
        // notifications read the new list.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The `when` is used as a value, so it must cover every subtype. For example, a LoadMoreItem
     * maps to SPACE and an EmptyItem maps to FOOTER.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items[position]) {
            is PrefectureListItem.ArticleItem.NormalItem -> ViewType.ARTICLE
            is PrefectureListItem.ArticleItem.NoImageItem -> ViewType.NO_IMAGE
            is PrefectureListItem.SpotItem -> ViewType.SPOT
            is PrefectureListItem.LoadMoreItem -> ViewType.SPACE
            is PrefectureListItem.TitleItem.WithTitleItem -> ViewType.HEADER
            is PrefectureListItem.TitleItem.NoTitleItem -> ViewType.HEADER_WITHOUT_TITLE
            is PrefectureListItem.EmptyItem -> ViewType.FOOTER
            is PrefectureListItem.StateItem -> ViewType.APPEAL_AREA_SETTING_OR_LOGIN
        }.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on the holder having been created for this position's view type; a
        // mismatch would throw ClassCastException. FooterViewHolder and the fallback holder fall
        // to the empty branch and get no binding.
        when (holder) {
            is ArticleViewHolder -> {
                holder.bind((item as PrefectureListItem.ArticleItem.NormalItem).prefectureArticleItem, onClick)
            }
            is PrefectureItemViewHolder -> {
                holder.bind((item as PrefectureListItem.ArticleItem.NoImageItem).prefectureArticleItem, onClick)
            }
            is SpotViewHolder -> {
                holder.bind((item as PrefectureListItem.SpotItem).spot, onClick)
            }
            is PrefectureTitleViewHolder -> {
                // A NoTitleItem header is bound with an empty string.
                val prefecture = (item as? PrefectureListItem.TitleItem.WithTitleItem)?.prefecture ?: ""
                holder.bind(prefecture, onClick)
            }
            is LocalSettingViewHolder -> {
                holder.bind(onClick)
            }
            is LoginBannerViewHolder -> {
                holder.bind((item as PrefectureListItem.StateItem), onClick)
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewType.ARTICLE.ordinal -> ArticleViewHolder(inflater, parent)
            ViewType.NO_IMAGE.ordinal -> PrefectureItemViewHolder(inflater, parent)
            ViewType.SPOT.ordinal -> SpotViewHolder(inflater, parent)
            ViewType.SPACE.ordinal -> FooterViewHolder(inflater, parent)
            // HEADER and HEADER_WITHOUT_TITLE share one holder class and differ only in the
            // boolean argument.
            ViewType.HEADER.ordinal ->
                PrefectureTitleViewHolder(
                    inflater,
                    parent,
                    true
                )
            ViewType.HEADER_WITHOUT_TITLE.ordinal ->
                PrefectureTitleViewHolder(
                    inflater,
                    parent,
                    false
                )
            // FOOTER comes from EmptyItem, so that item renders a LocalSettingViewHolder.
            ViewType.FOOTER.ordinal -> LocalSettingViewHolder(inflater, parent)
            ViewType.APPEAL_AREA_SETTING_OR_LOGIN.ordinal -> LoginBannerViewHolder(inflater, parent)
            else -> {
                // Fallback holder for unknown view types
                InflatedTextViewHolder(
                    inflater.inflate(
                        InflatedTextViewHolder.layoutId,
                        parent,
                        false
                    )
                )
            }
        }
    }
}
