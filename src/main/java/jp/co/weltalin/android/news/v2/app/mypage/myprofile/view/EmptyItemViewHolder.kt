/*
 * Holds the inflated empty-state row; it binds no data and keeps no view references.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemEmptyBinding

internal class EmptyItemViewHolder(binding: ItemEmptyBinding): RecyclerView.ViewHolder(binding.root)
