/*
 * Wraps a NewsTextBinding root as a view holder; it keeps no reference to the binding and has no
 * bind method.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewsTextBinding

class MyProfileSimpleViewHolder(binding: NewsTextBinding): RecyclerView.ViewHolder(binding.root) {
}
