package jp.co.weltalin.android.news.v2.app.crosssearch.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameNewsTextBinding
import jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel.ResourceMessage

/**
 * コンテンツが無い時に表示するViewHolder
 *
 * @param binding レイアウトのバインディング
 */
class CrossSearchNoContentViewHolder(binding: FrameNewsTextBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * コンテンツが無い時のテキストを扱うView
     */
    private val noContentText: TextView = binding.newsText

    /**
     * Viewに必要なデータを設定する
     *
     * @param data 画面表示に必要なデータ
     */
    fun bind(data: ResourceMessage) {
        // テキストを更新
        noContentText.text = data.text
    }
}
