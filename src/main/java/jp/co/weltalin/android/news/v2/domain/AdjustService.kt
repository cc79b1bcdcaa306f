/*
 * Defines the interface through which Adjust events are sent, plus the enum of tracked events;
 * each entry carries its event token and an optional uuToken that defaults to null.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * Adjust SDK の Facade です。
 */
interface AdjustService {

    fun trackEvent(event: Event)

    /**
     * トラッキング対象のイベント定義です。
     */
    enum class Event(val token: String, val uuToken: String? = null) {
        COMMENT_MORE("hooxdu", "6hrqtu"),

        /**
         * 30日リテンションを満たした場合
         */
        RETENTION_30("gr46xi", "jfbe9f"),

        TODAY_PV_OVER("42vqbu", "xyggki"),

        WEEKLY_VISIT_OVER("rwz2mj", "2ncuth"),

        DAILY_VISIT_OVER("vzyf8n", "qg3ljh"),

        ARTICLE_DETAIL_TIMELINE_CLICK("4x7urd", "59xrvf"),

        COMMENT_SHORT_DISPLAY("64s3jn", "tuiqj6"),
    }
}
