/*
 * Binds a ban row: the top divider shows only when data.needDivider is set, and a tap anywhere on
 * the row sends MyProfileClickData.Ban with data.pos.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DividedItemBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem

class MyProfileBanViewHolder(
    private val binding: DividedItemBinding,
    private val onClick: (MyProfileClickData) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: MyProfileCommentItem.CommentItem.Ban) {
        // GONE rather than INVISIBLE, so a row without the divider leaves no space for it.
        binding.cellProfileBanDividerTop.visibility = if (data.needDivider) View.VISIBLE else View.GONE
        binding.root.setOnClickListener {
            onClick(
                MyProfileClickData.Ban(
                    pos = data.pos
                )
            )
        }
    }
}
