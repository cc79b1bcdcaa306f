/*
 * Wires a level-info view so a tap reports AchievementClickTarget.UserLevelInfo to the caller,
 * taking its sec and slk from the AboutLevelItem in the bound item's items.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import analytics.LogItem

abstract class ActionProgramBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bindClickListener(
        levelInfoView: View?, item: ActionProgramItem,
        onClick: (AchievementClickTarget) -> Unit,
    ) {
        levelInfoView?.setOnClickListener {
            val levelItem: LogItem? =
                item.items.firstOrNull { it is ActionProgramItem.AboutLevelItem }
            // Both values fall back to empty strings when no AboutLevelItem is found.
            val sec = levelItem?.sec ?: ""
            val slk = levelItem?.slk ?: ""
            onClick(AchievementClickTarget.UserLevelInfo(sec = sec, slk = slk))
        }
    }
}
