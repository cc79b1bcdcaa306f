/*
 * Binds today's achievement summary row. The four images are marked selected per action program,
 * the count text shows the item's description, and the container's clicks are wired to onClick
 * through the base holder. Each view is looked up as nullable, so a layout without one of these
 * ids skips that step instead of failing. The secondary constructor inflates the row layout
 * without attaching it to the parent.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView

@StabilityInferred(parameters = 0)
class TodaysAchievementViewHolder constructor(view: View) :
    ActionProgramBaseViewHolder(view) {
    private val firstImage: NewsImageView? =
        view.findViewById(R.id.action_program_summary_read_article)
    private val secondImage: NewsImageView? =
        view.findViewById(R.id.action_program_summary_comment_thumbs_up)
    private val thirdImage: NewsImageView? =
        view.findViewById(R.id.action_program_summary_comment_post)
    private val fourthImage: NewsImageView? =
        view.findViewById(R.id.action_program_summary_reaction)
    private val countText: TextView? =
        view.findViewById(R.id.action_program_summary_count)
    private val container: View? = view.findViewById(R.id.action_program_summary_container)

    /**
     * Sets selection state, then the text, then the click listener on each bind, so a recycled
     * holder loses earlier values.
     */
    fun bind(
        item: TodaysAchievementViewItem,
        onClick: (AchievementClickTarget) -> Unit
    ) {
        firstImage?.isSelected = item.isAchievedReadArticleCount
        secondImage?.isSelected = item.isAchievedCommentThumbsUpCount
        thirdImage?.isSelected = item.isAchievedCommentPostsCount
        fourthImage?.isSelected = item.isAchievedArticleReactionCount
        countText?.text = item.getAchievementDescription()
        bindClickListener(container, item, onClick)
    }

    /**
     * Inflates with attachToRoot false, using parent only for layout parameters; the caller adds
     * the view.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_item_action_program_summary, parent, false)
    )
}
