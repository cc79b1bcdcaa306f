/*
 * Binds a compact comment row that leads to its replies, on top of the shared ShareCommentItem
 * binding. bind lets the base class fill the row first. It then hides the inline reply area and
 * total, removes the container padding, and shows a tappable reply count only when the comment has
 * replies. The nested holder looks up the extra views once, and its layoutId matches getLayoutId.
 */
package comment.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.comment.data.CommentData

public class ReplyCountCompactItem(aFragment: Fragment, aCommentData: CommentData?, aThumbsState: Int, aContentId: String?)
    : ShareCommentItem(aFragment, aCommentData, aThumbsState, aContentId){
    override fun getLayoutId() = R.layout.item_comment_loadreply_compact



    override fun bind(aViewHolder: CommentItemHolder, aPosition: Int) {

        // Runs first so the visibility and padding set below win over anything the base binding
        // sets on the same views.
        super.bind(aViewHolder, aPosition)



        // A holder of any other type throws ClassCastException here.
        val holder = aViewHolder as  ReplyCountCompactViewHolder

        holder.replyArea.visibility = View.GONE

        holder.replyTotal.visibility = View.GONE



        holder.container.setPadding(0, 0, 0, 0)



        val layout = holder.clickableLayout

        val visibility: Int

        if (comment.replyTotalResults > 0) {

            // With replyTotalResults of 3, the string "3" is put into the comment_item_loadreply
            // format.
            holder.replyCountText.text = String.format(

                    ContextUtils.getStringById(R.string.comment_item_loadreply),

                    comment.replyTotalResults.toString())

            holder.replyLayout.visibility = View.VISIBLE

            visibility = View.VISIBLE

        } else {

            holder.replyLayout.visibility = View.GONE

            visibility = View.GONE

        }



        layout.visibility = visibility

        // The item itself handles the tap; with no replies the clickable layout is gone, so there
        // is nothing to tap.
        layout.setOnClickListener(this)



        holder.thumbsUpImage.visibility = View.GONE

        holder.thumbsDownImage.visibility = View.VISIBLE

    }



    public class ReplyCountCompactViewHolder constructor(aItemView: View) : CommentItemHolder(aItemView) {
        private val rootView : View
        public val replyLayout : View
        public val clickableLayout: ViewGroup
        public val replyCountText: TextView
        public val thumbsUpImage: ImageView
        public val thumbsDownImage: ImageView
        companion object {
            val layoutId =  R.layout.item_comment_loadreply_compact
        }



        init {
            rootView = aItemView
            replyLayout = rootView.findViewById(R.id.reply_body_layout)
            clickableLayout = rootView.findViewById(R.id.clickable_layout) as ViewGroup
            replyCountText = rootView.findViewById(R.id.reply_count_text) as TextView
            thumbsUpImage = rootView.findViewById(R.id.thumbs_up_image) as ImageView
            thumbsDownImage = rootView.findViewById(R.id.thumbs_down_image) as ImageView
        }
    }
}
