/*
 * Binds an article row with no image. It uses the same NewsArticleItemBinding layout as the
 * article holder, hides the thumbnail once, and sends the same Article click payload, with a null
 * uri sent as an empty url.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsArticleItemBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileNoImageArticleItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt

class MyProfileCommentArticleViewHolder constructor(
    private val binding: NewsArticleItemBinding,
    private val onClick: (MyProfileClickData) -> Unit
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Hidden once at creation rather than in bind, because bind never makes the thumbnail visible.
     */
    init {
        binding.cellCommentArticleThumbnail.visibility = View.GONE
    }

    fun bind(data: MyProfileNoImageArticleItem) {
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
