/*
 * Holds a NewsTextBinding's root view as a list row; the binding itself isn't kept.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsTextBinding

class BindingViewHolder(binding: NewsTextBinding): RecyclerView.ViewHolder(binding.root)
