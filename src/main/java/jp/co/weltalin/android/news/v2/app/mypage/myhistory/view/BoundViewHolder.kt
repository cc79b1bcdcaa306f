/*
 * Binds a MyHistoryItem to a TwoTextBinding row, showing titleView only for HistoryDelete items
 * and passing titleView taps back to the caller's callback.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.databinding.TwoTextBinding

import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryDelete
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyHistoryItem

internal class BoundViewHolder(private val binding: TwoTextBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: MyHistoryItem, onClick: (item: MyHistoryItem) -> Unit) {
        // Visibility is set on every bind, so a recycled row that last held a HistoryDelete hides
        // the title for other items.
        binding.titleView.visibility = if (item is HistoryDelete) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.titleView.setOnClickListener {
            onClick.invoke(item)
        }
    }
}
