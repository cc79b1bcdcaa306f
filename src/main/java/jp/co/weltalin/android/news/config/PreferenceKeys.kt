/*
 * Holds only string constants: top-level keys for display, widget and cache settings, and nested
 * objects for launch, stats, cache control, withdrawal and one-off prompt keys. Several names are
 * aliases of another constant, so every caller reads and writes one stored value whichever name it
 * uses. Changing a string moves where values already saved on a device are looked up.
 */
package jp.co.weltalin.android.news.config

/**
 * Keys inside the preference groups. Where callers spell one key two ways, both names hold the
 * same string.
 */
object PreferenceKeys {
    /**
     * A const, so Java and annotations can use it as a compile-time constant; fontSizeKey below
     * returns the same "font_size".
     */
    const val fontSize = "font_size"

    @JvmStatic
    val fontSizeKey: String = fontSize

    @JvmStatic
    val themeKey: String = "theme"

    @JvmStatic
    val launchedKey: String = "launched"

    @JvmStatic
    val settingsLogDateKey: String = "settings_log_date"

    @JvmStatic
    val cacheTimeUtilityKey: String = "cache_time_utility"

    @JvmStatic
    val cacheAreaCodeUtilityKey: String = "cache_area_code_utility"

    @JvmStatic
    val cachePrefecture1AreaCodeKey: String = "cache_prefecture1_area_code"

    @JvmStatic
    val cachePrefecture2AreaCodeKey: String = "cache_prefecture2_area_code"

    @JvmStatic
    val cacheWidgetCountKey: String = "cache_widget_count"

    @JvmStatic
    val cacheListWidgetCountKey: String = "cache_list_widget_count"

    @JvmStatic
    val cacheWidgetUpdateIntervalKey: String = "cache_widget_update_interval"

    @JvmStatic
    val widgetDesignKey: String = "widget_design"

    @JvmStatic
    val listWidgetDesignKey: String = "list_widget_design"

    @JvmStatic
    val widgetTransparencyKey: String = "widget_transparency"

    @JvmStatic
    val listWidgetTransparencyKey: String = "list_widget_transparency"

    @JvmStatic
    val widgetFontSizeKey: String = "widget_font_size"

    @JvmStatic
    val widgetTargetCategoryKey: String = "widget_target_category"

    @JvmStatic
    val widget41Key: String = "widget_4x1"

    @JvmStatic
    val widget42Key: String = "widget_4x2"

    const val campaignFirstExecuteKey = "campaign_first_execute"

    object AppLaunchKeys {
        const val regId = "reg_id"
        const val appVerName = "app_ver_name"
        const val firstLaunchTime = "first_launch_time"
        const val latestLaunchTime = "latest_launch_time"
        /**
         * Same string as latestLaunchTime, so both names address one stored time.
         */
        const val LATEST_LAUNCH_TIME = latestLaunchTime
    }

    object Device {
        /**
         * Points at AppLaunchKeys.firstLaunchTime, so "first_launch_time" is one value under both
         * objects.
         */
        const val FIRST_LAUNCH_TIME = AppLaunchKeys.firstLaunchTime
    }

    object AppStatsKeys {
        const val todayPv = "today_pv"
        const val dailyVisitTimes = "daily_visit_times"
        const val launchFromDeferred = "launch_from_deferred"
        const val weeklyVisitCount = "weekly_visit_count"
    }

    object CacheControlKeys {
        const val cacheTimeControl = "cache_time_control"
        const val cacheDataControl = "cache_data_control"
        const val executedTime = "executed_time"
    }

    /**
     * The time the user last left the app (any activity stopped).
     */
    object WithdrawalKeys {
        const val latestWithdrawalTime = "latest_withdrawal_time"
        const val LATEST_WITHDRAWAL_TIME = latestWithdrawalTime
        /**
         * The activity-stopped time is stored under the same "latest_withdrawal_time" key as the
         * two names above.
         */
        const val anyActivityOnStoppedTime = latestWithdrawalTime
    }

    object PresentKeys {
        const val PRESENT_SYNC_BROWSER_LOGIN = "present_sync_browser_login"
        const val PRESENT_ZERO_TAP_LOGIN_FIRST = "present_zero_tap_login_first"
    }
}
