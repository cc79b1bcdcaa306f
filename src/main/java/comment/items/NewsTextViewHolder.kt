/*
 * Holds a news text row whose only behavior is a click: tapping the text passes the bound
 * NewsTextItem to the onClick callback, typed as Any.
 */
package comment.items

import android.view.LayoutInflater
import commentview.NewsTextItem
import jp.co.weltalin.android.news.R
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.app.view.NewsTextView

class NewsTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textView : NewsTextView = view.findViewById(R.id.comment_news_text)

    fun bind(item: NewsTextItem, onClick: (Any) -> Unit) {
        // Replacing the listener on every bind keeps a recycled holder from reporting the item it
        // showed before.
        textView.setOnClickListener { onTextClicked(onClick, item, it) }
    }

    private fun onTextClicked(onClick: (Any) -> Unit, item: NewsTextItem, view: View?) {
        onClick.invoke(item)
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.item_comment_news_text, parent, false))
}
