/*
 * Shows a recommended article with a thumbnail in the shared recommend layout. init shows the
 * image divider and hides the no-image one once per holder. bind fills the text and thumbnail,
 * decides the divider and comment group again for each item, and switches the duration label and
 * the thumbnail background on hasVideo. Taps go to the adapter's listener as an Article event.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemRecommendArticleBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileRecommendArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt

internal class RecommendArticleViewHolder(private val binding: ItemRecommendArticleBinding,
                                          private val onClick: (MyProfileClickData) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    private fun onCellClick(data: MyProfileRecommendArticleItem, view: View) {
        // Builds the same Article event as the no-image row: RECOMMEND_ARTICLE, with an empty
        // string for a null uri.
        onClick(MyProfileClickData.Article(data.contentId, data.uri?.toString().orEmpty(), data.title, MyProfileUlt.RECOMMEND_ARTICLE, data.pos))
    }

    /**
     * Only the no-image divider stays fixed; every bind overwrites the image divider with
     * needBottomDivider.
     */
    init {
        binding.run {
            cellRecommendArticleDividerBottom.visibility = View.VISIBLE
            cellRecommendNoImageArticleDividerBottom.visibility = View.GONE
        }
    }

    fun bind(data: MyProfileRecommendArticleItem) {
        binding.run {
            cellRecommendArticleCommentGroup.visibility = if (data.hasComments) View.VISIBLE else View.GONE
            commentCountText.text = data.commentCountText
            title.text = data.title
            cpName.text = data.cpName
            cellRecommendArticleThumbnail.loadUrl(data.thumbnailUrl)
            cellRecommendArticleDividerBottom.visibility = if (data.needBottomDivider) View.VISIBLE else View.GONE
            // Both branches set the label visibility and the background, so a holder reused from a
            // video item for a plain one loses the label and the dark backdrop. For example,
            // hasVideo true shows durationLabel over bg_black_30, while false hides the label and
            // uses bg_placeholder.
            if (data.hasVideo) {
                binding.durationText.visibility = View.VISIBLE
                binding.cellRecommendArticleThumbnail.setBackgroundResource(R.drawable.bg_black_30)
                binding.durationText.text = data.durationLabel
            } else {
                binding.durationText.visibility = View.GONE
                binding.cellRecommendArticleThumbnail.setBackgroundResource(R.drawable.bg_placeholder)
            }
            // Reset on each bind so the click carries the currently bound item.
            cell.setOnClickListener { onCellClick(data, it) }
        }
    }
}
