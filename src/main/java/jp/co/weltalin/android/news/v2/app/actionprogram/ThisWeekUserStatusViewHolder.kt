/*
 * Shows the user's level image, four weekly activity counts and three share buttons from a
 * ThisWeekUserStatusViewItem. Views are looked up once when the holder is created. bind then
 * writes the values and installs click listeners that pass a target object to the caller's
 * onClick, so the screen decides what each tap does. Rebinding replaces the earlier listeners.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class ThisWeekUserStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_action_program_user_status, parent, false)
    )

    /**
     * Each lookup may be null if the layout lacks the id, so bind uses safe calls throughout.
     */
    private val levelImage = view.findViewById<ImageView>(R.id.user_level)
    private val explainContainer = view.findViewById<View>(R.id.levelExplainContainer)
    private val readArticleCountText = view.findViewById<TextView>(R.id.readArticleCount)
    private val articleReactionCountText = view.findViewById<TextView>(R.id.articleReactionCount)
    private val thumbsUpCommentCountText = view.findViewById<TextView>(R.id.thumbsUpCommentCount)
    private val postCommentCountText = view.findViewById<TextView>(R.id.postCommentCount)
    private val lineButtonImage = view.findViewById<ImageView>(R.id.lineShareImage)
    private val twitterButtonImage = view.findViewById<ImageView>(R.id.twitterShareImage)
    private val facebookButtonImage = view.findViewById<ImageView>(R.id.facebookShareImage)

    // Counts above 999 are capped at "999"
    private fun formatCount(count: Int): String {
        // For example, 1000 shows as "999" and 42 as "42"; negative counts pass through unchanged.
        return if (count > 999) "999" else count.toString()
    }

    fun bind(data: ThisWeekUserStatusViewItem, onClick: (Any) -> Unit): ThisWeekUserStatusViewItem {
        val level = data.level.value
        // The level's numeric value picks the drawable from the image's level list.
        levelImage?.setImageLevel(level)

        explainContainer?.apply {
            // The target wraps the whole item, so its log fields default to the item's explain
            // values.
            setOnClickListener { onClick(AchievementClickTarget.UserLevelDescription(data)) }
        }

        readArticleCountText?.text = formatCount(data.weeklyReadArticleCount)
        articleReactionCountText?.text = formatCount(data.weeklyArticleReactionCount)
        thumbsUpCommentCountText?.text = formatCount(data.weeklyThumbsUpCommentCount)
        postCommentCountText?.text = formatCount(data.weeklyPostCommentCount)

        // Each share button sends whatever object the item builds for it; onClick takes Any so it
        // can receive these as well as AchievementClickTarget values.
        lineButtonImage?.setOnClickListener { onClick(data.lineButton()) }
        twitterButtonImage?.setOnClickListener { onClick(data.twitterButton()) }
        facebookButtonImage?.setOnClickListener { onClick(data.facebookButton()) }

        return data
    }

    companion object {
        const val ITEM_COUNT = 8
    }
}
