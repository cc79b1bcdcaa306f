/*
 * Row with a single text button whose click runs the onClick passed to bind. Rebinding replaces
 * the listener, so a recycled row runs only its latest callback.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.R
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.app.view.NewsTextView

class TextActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textView: NewsTextView = view.findViewById(R.id.link_text_button)

    companion object {
        fun getLayoutId(): Int {
            return R.layout.module_comment_link_text_button
        }
    }

    fun bind(onClick: () -> Unit) {
        textView.setOnClickListener {
            onClick()
        }
    }
}
