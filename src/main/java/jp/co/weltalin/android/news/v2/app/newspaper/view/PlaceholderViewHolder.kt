package jp.co.weltalin.android.news.v2.app.newspaper.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.SpaceBinding

/**
 * このクラス自体は「何もしない」
 */
class PlaceholderViewHolder(binding: SpaceBinding) : RecyclerView.ViewHolder(binding.root)
