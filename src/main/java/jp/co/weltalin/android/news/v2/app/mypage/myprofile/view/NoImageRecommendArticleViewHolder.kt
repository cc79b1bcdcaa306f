/*
 * Shows a recommended article without a thumbnail, reusing the recommend layout that also serves
 * image rows. init hides the thumbnail and the image divider once per holder. bind fills the text,
 * toggles the comment group and the no-image divider, and sets a click that forwards an Article
 * event to the adapter's listener.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemRecommendArticleBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileNoImageRecommendArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt

internal class NoImageRecommendArticleViewHolder(private val binding: ItemRecommendArticleBinding,
                                                 private val onClick: (MyProfileClickData) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    private fun onCellClick(data: MyProfileNoImageRecommendArticleItem, view: View) {
        // Tags the event RECOMMEND_ARTICLE and turns a null uri into an empty string.
        onClick(MyProfileClickData.Article(data.contentId, data.uri?.toString().orEmpty(), data.title, MyProfileUlt.RECOMMEND_ARTICLE, data.pos))
    }

    /**
     * bind never touches the thumbnail or the image divider, so they stay hidden across rebinds;
     * only the no-image divider is decided again for each item.
     */
    init {
        binding.run {
            cellRecommendArticleDividerBottom.visibility = View.GONE
            cellRecommendNoImageArticleDividerBottom.visibility = View.VISIBLE
            cellRecommendArticleThumbnail.visibility = View.GONE
        }
    }

    fun bind(data: MyProfileNoImageRecommendArticleItem) {
        binding.run {
            cellRecommendArticleCommentGroup.visibility = if (data.hasComments) View.VISIBLE else View.GONE
            commentCountText.text = data.commentCountText
            title.text = data.title
            cpName.text = data.cpName
            cellRecommendNoImageArticleDividerBottom.visibility = if (data.needBottomDivider) View.VISIBLE else View.GONE
            // The listener is replaced on each bind, so a recycled holder reports the item it
            // currently shows.
            cell.setOnClickListener { onCellClick(data, it) }
        }
    }
}
