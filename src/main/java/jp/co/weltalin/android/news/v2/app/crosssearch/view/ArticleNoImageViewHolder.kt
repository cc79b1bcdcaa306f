/*
 * Binds an ArticleNoImage into the same article row layout that the image row uses, with the image
 * hidden. bind fills the title and its read colour, the comment icon and count, the subtext and
 * the two optional spacers from the model. It then installs a click listener that marks the model
 * read and hands an ArticleClickData to the callback the adapter passed in.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ArticleVideoItemBinding
import app.date.ListColors
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountImageView
import jp.co.weltalin.android.news.v2.app.view.CommentCountTextView
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ArticleClickData
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ArticleNoImage

class ArticleNoImageViewHolder(binding: ArticleVideoItemBinding):
    RecyclerView.ViewHolder(binding.root){
    private val imageView: NewsImageView = binding.image
    private val titleView: TextView = binding.label
    private val commentIconView: CommentCountImageView = binding.commentImage
    private val commentCountView: CommentCountTextView = binding.comment
    private val subtextView: TextView = binding.pickupLabel
    private val bottomGroup: Group = binding.pickupWrap
    private val topSpaceView: View = binding.articleVideoItemTopDivider

    fun bind(article: ArticleNoImage, onClick: (Any) -> Unit) {
        // Hidden on every bind, because the inflated layout carries an image view that this row
        // never fills.
        imageView.visibility = View.GONE
        // Title
        titleView.text = article.title
        // Title color
        titleView.setTextColor(ListColors.listTitleColor(article.isRead))
        // CommentIcon
        commentIconView.visibility = if (article.hasComments) View.VISIBLE else View.GONE
        // The icon, the count and their colours all follow hasEnoughComments, as in ArticleViewHolder.
        commentIconView.setColor(article.hasEnoughComments)
        commentCountView.bindComment(article.commentCountText, article.hasComments, article.hasEnoughComments)
        commentCountView.setColor(article.hasEnoughComments)
        subtextView.text = article.subText
        // needDivider and needTopSpace toggle the bottom group and the top spacer per row; GONE
        // also removes their space from the layout.
        bottomGroup.visibility = if (article.needDivider) View.VISIBLE else View.GONE
        topSpaceView.visibility = if (article.needTopSpace) View.VISIBLE else View.GONE
        itemView.setOnClickListener {
            // Change title color when click
            titleView.setTextColor(ListColors.listTitleColor(true))
            // Writing the flag into the model means a later rebind of this item, which reads
            // isRead for the title colour, keeps the read colour instead of going back to the
            // unread one.
            article.isRead = true
            onClick.invoke(ArticleClickData(article.id, article.serviceCode, article.url, article.pos))
        }
    }
}
