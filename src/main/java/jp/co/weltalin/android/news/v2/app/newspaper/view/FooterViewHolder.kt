package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsTextRootBinding

/**
 * このクラス自体は「何もしない」
 */
class FooterViewHolder(binding: NewsTextRootBinding) : RecyclerView.ViewHolder(binding.root)
