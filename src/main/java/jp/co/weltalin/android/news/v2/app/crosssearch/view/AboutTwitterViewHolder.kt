/*
 * Holds the footer text row of the cross-search list; each bind makes a tap on that text hand its
 * FooterItem to the given callback.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LinearNewsTextBinding
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.FooterItem

/**
 * Twitterについての表示のViewHolder
 * タップ時の処理のみ持つ
 * @param binding CrossSearchのレイアウトに対応するバインディングクラス
 */
class AboutTwitterViewHolder(binding: LinearNewsTextBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private val aboutTwitterText: TextView = binding.newsText

    fun bind(data: FooterItem, callback: (Any) -> Unit) {
        // Rebinding replaces the previous listener, so a recycled holder reports only its latest
        // item.
        aboutTwitterText.setOnClickListener {
            callback(data)
        }
    }
}
