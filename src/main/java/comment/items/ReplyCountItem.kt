/*
 * Binds a comment row that leads to its replies, extending the CommentItem binding. It follows the
 * same steps as ReplyCountCompactItem, except that the container padding is left alone and a reply
 * badge is shown or hidden along with the reply count. The reply count, badge and clickable layout
 * appear only when replyTotalResults is above zero; zero or a negative count hides all three.
 */
package comment.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.comment.data.CommentData

public class ReplyCountItem(@NonNull aFragment: Fragment, aCommentData: CommentData, aThumbState: Int, aContentId: String?)
    : CommentItem(aFragment, aCommentData, aThumbState, aContentId){

    override fun getLayoutId() = R.layout.item_comment_loadreply_3

    override fun bind(aViewHolder: CommentItem.CommentItemHolder, aPosition: Int) {

        // Base binding runs first so the visibility changes below are the ones that stay.
        super.bind(aViewHolder, aPosition)



        val holder = aViewHolder as ReplyCountViewHolder

        holder.replyArea.visibility = View.GONE

        holder.replyTotal.visibility = View.GONE



        val layout = holder.clickableLayout

        val visibility: Int

        // For replyTotalResults of 12, the text becomes comment_item_loadreply formatted with
        // "12", and the badge, reply layout and clickable layout are all visible.
        if (comment.replyTotalResults > 0) {

            holder.replyCountText.text = String.format(

                    ContextUtils.getStringById(R.string.comment_item_loadreply),

                    comment.replyTotalResults.toString())

            holder.replyBadge.visibility = View.VISIBLE

            holder.replyLayout.visibility = View.VISIBLE

            visibility = View.VISIBLE

        } else {

            holder.replyBadge.visibility = View.GONE

            holder.replyLayout.visibility = View.GONE

            visibility = View.GONE

        }



        layout.visibility = visibility

        layout.setOnClickListener(this)



        // Thumbs-up is always hidden and thumbs-down always shown in this row, whatever the thumb
        // state passed in.
        holder.thumbsUpImage.visibility = View.GONE

        holder.thumbsDownImage.visibility = View.VISIBLE

    }





    public class ReplyCountViewHolder constructor(aItemView: View) : CommentItemHolder(aItemView) {
        private val rootView : View
        public val replyLayout : View
        public val clickableLayout: ViewGroup
        public val replyCountText: TextView
        public val thumbsUpImage: ImageView
        public val thumbsDownImage: ImageView
        public val replyBadge : View
        companion object {
            val layoutId =  R.layout.item_comment_loadreply_3
        }



        /**
         * A missing or differently typed view makes construction of the holder fail here rather
         * than later in bind.
         */
        init {
            rootView = aItemView
            replyLayout = rootView.findViewById(R.id.reply_body_layout)
            clickableLayout = rootView.findViewById(R.id.clickable_layout) as ViewGroup
            replyCountText = rootView.findViewById(R.id.reply_count_text) as TextView
            thumbsUpImage = rootView.findViewById(R.id.thumbs_up_image) as ImageView
            thumbsDownImage = rootView.findViewById(R.id.thumbs_down_image) as ImageView
            replyBadge =  rootView.findViewById(R.id.reply_badge)
        }
    }

}
