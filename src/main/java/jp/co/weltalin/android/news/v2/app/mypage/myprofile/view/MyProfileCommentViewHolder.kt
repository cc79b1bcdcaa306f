/*
 * Binds a comment block in the profile list. It sets the count label, sends
 * MyProfileClickData.CommentList with data.contentId and data.pos when the container is tapped,
 * and shows data.commentList in a nested RecyclerView. That list uses one MyProfileCommentAdapter
 * per holder, refilled on each bind.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentListBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem

class MyProfileCommentViewHolder(
    private val binding: CommentListBinding,
    private val adapter: MyProfileCommentAdapter,
    private val onClick: (MyProfileClickData) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Builds the inner adapter from the same onClick, so inner comment rows report through the
     * same callback. The caller's openCommentIds list is passed by reference and shared with the
     * adapter.
     */
    constructor(
        binding: CommentListBinding,
        inflater: LayoutInflater,
        onClick: (MyProfileClickData) -> Unit,
        openCommentIds: MutableList<String>
    ): this(
        binding,
        MyProfileCommentAdapter(inflater, onClick, openCommentIds),
        onClick
    )

    init {
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(itemView.context)
            // Nested scrolling is off for this inner list, which sits inside the outer profile
            // list.
            isNestedScrollingEnabled = false
            this.adapter = this@MyProfileCommentViewHolder.adapter
        }
    }

    fun bind(data: MyProfileCommentItem) {
        binding.commentCountText.text = data.countLabel
        binding.container.setOnClickListener {
            onClick(MyProfileClickData.CommentList(data.contentId, data.pos))
        }
        // The adapter stays with this holder across rows, so each bind replaces its items with the
        // new data.commentList.
        adapter.submitItems(data.commentList)
    }
}
