package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView
import databinding.DetailExtraBinding

/**
 * Keeps only the binding's root view; there is nothing to bind.
 */
class DetailExtraViewHolder(binding: DetailExtraBinding) : RecyclerView.ViewHolder(binding.root)
