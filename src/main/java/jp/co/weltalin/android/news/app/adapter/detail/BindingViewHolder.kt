package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsTextBinding3

/**
 * Keeps only the binding's root view; the binding itself is not stored.
 */
class BindingViewHolder(binding: NewsTextBinding3): RecyclerView.ViewHolder(binding.root)
