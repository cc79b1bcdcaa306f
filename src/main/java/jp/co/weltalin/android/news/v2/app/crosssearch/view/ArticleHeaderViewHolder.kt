/*
 * Shows a section header row in the cross-search list by writing the header text of an
 * ArticleHeader into the one text view of its NewsText2Binding.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsText2Binding
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ArticleHeader

class ArticleHeaderViewHolder(binding: NewsText2Binding): RecyclerView.ViewHolder(binding.root){
    private val titleView: NewsTextView = binding.textView

    fun bind(articleHeader: ArticleHeader) {
        titleView.setText(articleHeader.header)
    }
}
