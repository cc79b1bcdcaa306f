/*
 * Fills one article row of a recycler list: the title, source name, thumbnail or placeholder,
 * video duration badge and read-state title color are all reset on every bind, so a recycled
 * holder never keeps the previous row's state. A row tap marks the bound item read, recolors the
 * title at once and forwards a PrefectureEvent.ArticleClick to the caller's handler.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.DateFormatUtils
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem
import app.context.ContextUtils

class ArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val root: View = view
    private val titleText: TextView? = view.findViewById(R.id.text_title)
    private val sourceText: TextView? = view.findViewById(R.id.text_source)
    private val imageView: NewsImageView? = view.findViewById(R.id.image_view)
    private val videoDurationView: VideoDurationView? = view.findViewById(R.id.video_duration_view)
    private val firstDivider: View? = view.findViewById(R.id.first_divider)
    private val secondDivider: View? = view.findViewById(R.id.second_divider)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_item_article, parent, false))

    /**
     * Divider visibility is set once per holder, not per bind: the first divider stays hidden and
     * the second stays shown for every row this holder displays.
     */
    init {
        firstDivider?.visibility = View.GONE
        secondDivider?.visibility = View.VISIBLE
    }

    fun bind(data: PrefectureArticleItem, onClick: (Any) -> Unit) {
        // The listener changes the shared item itself, so a later rebind of the same item still
        // shows it as read through the title-color step at the end of bind.
        root.setOnClickListener {
            data.isRead = true
            titleText?.setTextColor(ListColors.listTitleColor(true))
            onClick(PrefectureEvent.ArticleClick(data))
        }

        // タイトル
        titleText?.text = data.title
        // 配信元
        sourceText?.text = data.cpName
        // 画像
        imageView?.visibility = View.VISIBLE
        // Both a null and an empty URL lead to the placeholder, and the image view is made visible
        // first in either case.
        if (!data.image.url.isNullOrEmpty()) {
            imageView?.setImageData(data.image.toImageData())
        } else {
            imageView?.showPlaceholder()
        }

        // 動画設定

        if (data.hasVideo) {
            // 動画ありの場合は動画用のプレースホルダーの色を設定し、動画再生時間を表示
            imageView?.setBackgroundColor(ContextUtils.getColorById(R.color.video_thumbnail_placeholder))
            videoDurationView?.visibility = View.VISIBLE
            videoDurationView?.setText(DateFormatUtils.durationText(data.videoDuration))
        } else {
            // 動画なしの場合は記事画像用のプレースホルダーの色を設定し、動画再生時間は非表示
            imageView?.setBackgroundColor(ContextUtils.getColorById(R.color.image_placeholder))
            videoDurationView?.visibility = View.GONE
        }

        // タイトル色
        titleText?.setTextColor(ListColors.listTitleColor(data.isRead))
    }
}
