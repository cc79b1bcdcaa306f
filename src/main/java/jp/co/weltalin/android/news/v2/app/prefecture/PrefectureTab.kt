package jp.co.weltalin.android.news.v2.app.prefecture

import android.content.Context
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings

/**
 * The two tabs of the prefecture screen. Each tab shows the area set for it in the area settings;
 * the selected tab is kept in preferences so that it survives a restart.
 */
sealed class PrefectureTab(val position: Int, val area: AreaSettings.Area) {

    /** The area data last read by [loadAreaSettings]; null when the tab has no area set. */
    var areaData: AreaSettingData? = null
        internal set

    /** The JIS code of [areaData], empty when no area is set. */
    val areaCode: String
        get() = areaData?.code ?: ""

    fun toPosition(): Int = position

    /** True when the saved area of this tab differs from the one read last. */
    fun isAreaSettingChanged(context: Context): Boolean {
        return AreaSettings.getAreaData(context, area)?.code != areaData?.code
    }

    object FirstPrefectureTab : PrefectureTab(0, AreaSettings.Area.NEWS_PREFECTURE1)

    object SecondPrefectureTab : PrefectureTab(1, AreaSettings.Area.NEWS_PREFECTURE2)

    companion object {
        private const val PREFERENCES_NAME = "prefecture_tab"
        private const val KEY_SELECTED_TAB = "selected_tab"

        /** The tab at [position]; any position but 1 gives the first tab. */
        fun from(position: Int): PrefectureTab {
            return if (position == SecondPrefectureTab.position) SecondPrefectureTab else FirstPrefectureTab
        }

        /** Reads the area data of both tabs from the area settings. */
        fun loadAreaSettings(context: Context) {
            FirstPrefectureTab.areaData = AreaSettings.getAreaData(context, FirstPrefectureTab.area)
            SecondPrefectureTab.areaData = AreaSettings.getAreaData(context, SecondPrefectureTab.area)
        }

        fun getUnSelectedTab(selectedTab: PrefectureTab): PrefectureTab {
            return if (selectedTab == FirstPrefectureTab) SecondPrefectureTab else FirstPrefectureTab
        }

        /** The tab saved as selected, the first tab when none is saved. */
        fun getCurrentTab(context: Context): PrefectureTab {
            val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            return from(preferences.getInt(KEY_SELECTED_TAB, FirstPrefectureTab.position))
        }

        /** Switches from [previousTab] to the other tab, saves it as selected and returns it. */
        fun changeTab(context: Context, previousTab: PrefectureTab): PrefectureTab {
            val newTab = getUnSelectedTab(previousTab)
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SELECTED_TAB, newTab.position)
                .apply()
            return newTab
        }
    }
}
