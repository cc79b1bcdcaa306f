/*
 * Binds one article row of the profile list: the thumbnail loads data.thumbnailUrl when
 * data.hasThumbnail is set and shows a placeholder otherwise, three text views are filled from the
 * item, and a tap on binding.divider sends MyProfileClickData.Article tagged MyProfileUlt.ARTICLE
 * to the onClick the holder was built with.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsArticleItemBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt

internal class MyProfileArticleViewHolder constructor(
    private val binding: NewsArticleItemBinding,
    private val onClick: (MyProfileClickData) -> Unit
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Called again each time the holder is reused for another row, which is why both thumbnail
     * branches write to the thumbnail view.
     */
    fun bind(data: MyProfileArticleItem) {
        if (data.hasThumbnail) {
            binding.cellCommentArticleThumbnail.loadUrl(data.thumbnailUrl)
        } else {
            binding.cellCommentArticleThumbnail.showPlaceholder()
        }
        binding.dateText.text = data.title
        binding.titleText.text = data.cpName
        binding.subtitleText.text = data.elapsedTime
        binding.divider.setOnClickListener {
            onClick(
                MyProfileClickData.Article(
                    contentId = data.contentId,
                    url = data.uri?.toString() ?: "",
                    title = data.title,
                    ult = MyProfileUlt.ARTICLE,
                    pos = data.pos
                )
            )
        }
    }
}
