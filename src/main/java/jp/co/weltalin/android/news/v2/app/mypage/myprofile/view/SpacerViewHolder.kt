/*
 * Holds an inflated spacer row; it binds nothing and keeps no view references.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSpacerBinding

internal class SpacerViewHolder(binding: ItemSpacerBinding): RecyclerView.ViewHolder(binding.root)
