package jp.co.weltalin.android.news.config

/**
 * Names of the preference groups (SharedPreferences files).
 *
 * Each group has one name; the upper-case and Java-getter spellings that callers use are the same
 * string, so a value written under one spelling is read under the other.
 */
object SettingKeys {
    const val cache = "cache"
    const val CACHE = cache
    const val db = "db"
    /**
     * Push bookkeeping (arrival times, latest extra / article, new emergency flag): written by the
     * push service and read under all three names.
     */
    const val pushReceive = "push"
    const val PUSH = pushReceive
    const val PUSH_PREFERENCES_NAME = pushReceive
    const val newsAdjustEvent = "news_adjust_event"
    const val commentSubmitTime = "comment_submit_time"
    const val CATEGORY_ORDER = "category_order"
    const val reviewGroup = "review"
    const val myPageIcon = "my_page_icon"
    const val countryCheck = "country_check"
    const val Default = "default"
    const val actionProgram = "action_program"
    const val ActionProgram = actionProgram
    const val widgetCategoryOrder = "widget_category_order"
    const val missedTopics = "missed_topics"
    const val lotteryActionProgramCampaign = "lottery_action_program_campaign"
    const val lotteryPaypayCampaign = "lottery_paypay_campaign"
    const val campaignGroup = "campaign"
    const val miffyBucketList = "miffy_bucket_list"
    const val articleReactionsHistory = "article_reactions_history"
    const val NEW_FUNCTION_APPEAL = "new_function_appeal"

    @JvmStatic
    val presentGroup: String = PRESENT_GROUP
    const val PRESENT_GROUP = "present"

    @JvmStatic
    val settingsGroup: String = "settings"
}
