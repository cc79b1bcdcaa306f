/*
 * Backs a RecyclerView that mixes history rows, loading, empty and error states, a report chart
 * and action-program cards in one list of untyped items. getItemViewType maps each item's class to
 * an integer type, onCreateViewHolder builds a holder for that type, and onBindViewHolder picks
 * the bind call by the holder's class and casts the item to match. updateItems replaces the list
 * with a diff, so the list should change only through it. The onClick and onAnimation callbacks
 * are passed to the holders and get back whatever the holders send them.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BarChartBinding
import app.databinding.TwoTextBinding
import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramAnchor
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramBannerItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramBannerViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramCampaignModuleViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramCampaignViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramPlaceholderViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ActionProgramSentinel
import jp.co.weltalin.android.news.v2.app.actionprogram.AchievedTodaysGoalViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.LottieAnimationViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.PlaceholderViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.TodayAchievedViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.TodaysAchievementViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekAchievedMedalViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekAchievedMedalViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekRankingItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekRankingViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekUserStatusViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeekUserStatusViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeeksAchievementViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.TodaysAchievementViewHolder
import jp.co.weltalin.android.news.v2.app.actionprogram.ThisWeeksAchievementViewItem
import jp.co.weltalin.android.news.v2.app.actionprogram.UserLevelBannerViewItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.ChartItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.EmptyState
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.ErrorState
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryDelete
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryLoginItem
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.LoadingState
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.MyHistoryItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.InflatedViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

/**
 * A new item kind needs a TYPE constant, a getItemViewType branch, a creation branch and, if it
 * shows data, a bind branch, or its holder is left unbound.
 */
@StabilityInferred(parameters = 0)
class MyHistoryAdapter(
    context: Context,
    private val onClick: (Any) -> Unit,
    private val onAnimation: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the constructor's context and shared by every holder this adapter creates.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Starts empty, so the list shows nothing until updateItems is called.
     */
    private var items: List<Any> = emptyList()

    /**
     * Gives the index of the first item that is an instance of the given class, including
     * subclasses, or -1 if none is. For example, with [LoadingState, ChartItem, ChartItem] and
     * ChartItem's class, the result is 1.
     */
    fun <T> findPositionOf(itemClazz: Class<T>): Int {
        items.forEachIndexed { index, item ->
            if (itemClazz.isInstance(item)) {
                // forEachIndexed is inline, so this return leaves findPositionOf itself rather
                // than only the lambda.
                return index
            }
        }
        return -1
    }

    /**
     * Both the old and new lists are compared by ObjectListDiffCallback, and passing false means
     * moves are not detected, so a reordered item shows as a removal and an insert.
     */
    fun updateItems(items: List<Any>) {
        val result = DiffUtil.calculateDiff(ObjectListDiffCallback(this.items, items), false)
        // The new list must be in place before dispatch, because the notify calls it triggers make
        // RecyclerView read getItemCount and bind rows against the new positions.
        this.items = items
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Order matters only if one item class extends another, since the first matching branch wins.
     * An item of any other class yields -1, which reaches the else branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HistoryItem -> TYPE_HISTORY
            is HistoryLoginItem -> TYPE_HISTORY_LOGIN
            is HistoryDelete -> TYPE_DELETE
            is LoadingState -> TYPE_LOADING
            is EmptyState -> TYPE_EMPTY
            is ErrorState -> TYPE_ERROR
            is ChartItem -> TYPE_REPORT
            is AchievedTodaysGoalViewItem -> TYPE_TODAY_ACHIEVED
            is TodaysAchievementViewItem -> TYPE_TODAYS_ACHIEVEMENT
            is ThisWeeksAchievementViewItem -> TYPE_THIS_WEEKS_ACHIEVEMENT
            is UserLevelBannerViewItem -> TYPE_USER_LEVEL_BANNER
            is ThisWeekAchievedMedalViewItem -> TYPE_GOT_MEDAL
            is ThisWeekUserStatusViewItem -> TYPE_USER_STATUS
            is ThisWeekRankingItem -> TYPE_THIS_WEEKS_RANKING
            is ActionProgramAnchor -> TYPE_ANCHOR
            is ActionProgramBannerItem -> TYPE_BANNER
            is ActionProgramCampaignViewItem -> TYPE_CAMPAIGN
            is ActionProgramSentinel -> TYPE_SENTINEL
            else -> -1
        }
    }

    /**
     * Chooses the bind by holder class, not by view type, and then casts the item. A holder paired
     * with the wrong item class throws ClassCastException. A holder that matches no branch, such
     * as the empty or error holder unless it extends a listed class, gets no bind call and keeps
     * its inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ReportChartViewHolder -> holder.bind(item as ChartItem)
            is BoundViewHolder -> holder.bind(item as MyHistoryItem, onClick)
            is HistoryVideoViewHolder -> holder.bind(item as HistoryItem, onClick)
            is HistoryImageViewHolder -> holder.bind(item as HistoryLoginItem, onClick)
            is HistoryTwoLineViewHolder -> holder.bind(item as HistoryItem, onClick)
            is HistoryTextViewHolder -> holder.bind(item as HistoryLoginItem, onClick)
            is TodayAchievedViewHolder -> holder.bindItem(item as AchievedTodaysGoalViewItem, onAnimation, onClick)
            is ThisWeeksAchievementViewHolder -> holder.bind(item as ThisWeeksAchievementViewItem, onAnimation)
            is TodaysAchievementViewHolder -> holder.bind(item as TodaysAchievementViewItem, onClick)
            is ThisWeekUserStatusViewHolder -> holder.bind(item as ThisWeekUserStatusViewItem, onClick)
            is ThisWeekAchievedMedalViewHolder -> holder.bind(item as ThisWeekAchievedMedalViewItem)
            is LottieAnimationViewHolder -> holder.bind(item as UserLevelBannerViewItem, onAnimation)
            is ActionProgramCampaignModuleViewHolder -> holder.bind(
                item as ActionProgramCampaignViewItem,
                onClick,
                onAnimation,
            )
        }
    }

    /**
     * Each case returns a new holder for one view type. RecyclerView reuses holders only within
     * the same type, so every holder must suit any item that getItemViewType gives that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_REPORT -> ReportChartViewHolder(BarChartBinding.inflate(inflater, parent, false))
            // Both layouts are bound with HistoryItem, so either holder can take any history row.
            TYPE_HISTORY -> {
                // showOnlyText is read only when a holder is created. Holders already made or
                // pooled keep their layout if that setting changes later, until RecyclerView
                // creates new ones.
                if (showOnlyText()) {
                    HistoryTwoLineViewHolder(inflater, parent)
                } else {
                    HistoryVideoViewHolder(inflater, parent)
                }
            }
            // Same split as TYPE_HISTORY, but both holders are bound with HistoryLoginItem.
            TYPE_HISTORY_LOGIN -> {
                if (showOnlyText()) {
                    HistoryTextViewHolder(inflater, parent)
                } else {
                    HistoryImageViewHolder(inflater, parent)
                }
            }
            TYPE_EMPTY -> PlainViewHolder(inflater, parent)
            // Delete and loading rows share a holder class but keep separate view types. Their
            // items must implement MyHistoryItem for the bind cast.
            TYPE_DELETE -> BoundViewHolder(TwoTextBinding.inflate(inflater, parent, false))
            TYPE_LOADING -> BoundViewHolder(TwoTextBinding.inflate(inflater, parent, false))
            // Neither this holder nor PlainViewHolder above has a bind branch, so their rows show
            // only what the layout holds.
            TYPE_ERROR -> InflatedViewHolder(inflater.inflate(InflatedViewHolder.layoutId, parent, false))
            TYPE_TODAY_ACHIEVED -> TodayAchievedViewHolder(inflater, parent)
            TYPE_THIS_WEEKS_ACHIEVEMENT -> ThisWeeksAchievementViewHolder(inflater, parent)
            TYPE_TODAYS_ACHIEVEMENT -> TodaysAchievementViewHolder(inflater, parent)
            TYPE_SENTINEL -> ActionProgramPlaceholderViewHolder(inflater, parent)
            TYPE_ANCHOR -> PlaceholderViewHolder(inflater, parent)
            TYPE_USER_LEVEL_BANNER -> LottieAnimationViewHolder(inflater, parent)
            TYPE_GOT_MEDAL -> ThisWeekAchievedMedalViewHolder(inflater, parent)
            TYPE_USER_STATUS -> ThisWeekUserStatusViewHolder(inflater, parent)
            TYPE_THIS_WEEKS_RANKING -> ThisWeekRankingViewHolder(inflater, parent)
            TYPE_BANNER -> ActionProgramBannerViewHolder(inflater, parent)
            TYPE_CAMPAIGN -> ActionProgramCampaignModuleViewHolder(inflater, parent)
            else -> InflatedTextViewHolder(
                inflater.inflate(InflatedTextViewHolder.layoutId, parent, false)
            )
        }
    }

    /**
     * Values only need to be distinct and not -1, which is used for unknown items.
     */
    companion object {
        private const val TYPE_REPORT = 0
        private const val TYPE_DELETE = 1
        private const val TYPE_LOADING = 2
        private const val TYPE_HISTORY = 3
        private const val TYPE_HISTORY_LOGIN = 4
        private const val TYPE_EMPTY = 5
        private const val TYPE_ERROR = 6
        private const val TYPE_TODAY_ACHIEVED = 7
        private const val TYPE_TODAYS_ACHIEVEMENT = 8
        private const val TYPE_THIS_WEEKS_ACHIEVEMENT = 9
        private const val TYPE_THIS_WEEKS_RANKING = 10
        private const val TYPE_USER_LEVEL_BANNER = 11
        private const val TYPE_GOT_MEDAL = 12
        private const val TYPE_USER_STATUS = 13
        private const val TYPE_BANNER = 14
        private const val TYPE_ANCHOR = 15
        private const val TYPE_SENTINEL = 16
        private const val TYPE_CAMPAIGN = 17
    }
}
