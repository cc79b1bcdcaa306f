package jp.co.weltalin.android.news.v2.app.crosssearch.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsTextViewBinding

/**
 * 空の表示用のViewHolder
 *
 * @param binding レイアウトのバインディング
 */
class CrossSearchEmptyViewHolder(binding: NewsTextViewBinding) :
    RecyclerView.ViewHolder(binding.root)
