/*
 * Shows a fixed notice string, set once in init because it does not vary by item, so there is no
 * bind method. Its fallback layout reuses the small separator from EmptyViewHolder.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.R
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context.ContextUtils

class NoticeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        view.findViewById<TextView>(R.id.link_text).text = ContextUtils.getStringById(R.string.yahoo_comment_notice)
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.module_comment_notice
        }

        fun getFallbackLayoutId(): Int {
            return EmptyViewHolder.getAltLayoutId()
        }
    }
}
