/*
 * Holds a row view inflated through SingleImageBinding, with no binding logic added.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView
import app.databinding.SingleImageBinding

class SingleImageViewHolder(private val binding: SingleImageBinding) : RecyclerView.ViewHolder(binding.root)
