/*
 * Binds a text-only article row: bind wires the click handler, hides the status label, and sets
 * the title's typeface, text and read color. It shows the divider on every row but the last.
 */
package jp.co.weltalin.android.news.v2.app.newspaper.view

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextImageBinding
import jp.co.weltalin.android.news.app.view.NewsTextView
import app.date.ListColors

class NoImageArticleViewHolder(binding: TextImageBinding) : RecyclerView.ViewHolder(binding.root) {
    private val title: NewsTextView = binding.text
    private val divider: View = binding.divider
    private val statusLabel: ImageView = binding.image

    fun bind(article: ArticleCell.NoImageArticle, onClick: ArticleCell.() -> Unit) {
        itemView.setOnClickListener {
            onClick(article)
            // Recolors the title as read on tap. This holder never changes article.isRead itself.
            title.setTextColor(ListColors.listTitleColor(true))
        }
        // Must follow setOnClickListener, which makes the view clickable again. After that, a row
        // whose article is not alive ignores taps.
        itemView.isClickable = article.isAlive
        //状態label
        statusLabel.isVisible = false

        title.typeface = article.typeface
        title.text = article.title
        title.setTextColor(ListColors.listTitleColor(article.isRead))

        divider.isVisible = !(article.isLastCell)
    }
}
