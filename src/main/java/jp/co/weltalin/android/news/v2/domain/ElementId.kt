/*
 * Turns raw category strings and service codes into a fixed set of element identifiers, grouped by
 * the kind of screen they belong to. Each data subclass has a secondary constructor that takes the
 * raw string and passes it to the matching companion lookup. That lookup returns UNKNOWN for
 * anything not listed, so building a wrapper from a string never fails. Data class equality covers
 * the subclass as well as the id, so a timeline wrapper and a topics wrapper holding the same Id
 * are not equal. The article button wrapper is a singleton with one fixed id and takes no input.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * 各要素のID.
 */
sealed class ElementId {
    /**
     * Every subtype exposes exactly one Id constant; callers needing the identifier string read
     * id.value.
     */
    abstract val id: Id

    /**
     * The same category word maps to different constants depending on which lookup runs, e.g.
     * "top" gives TOP for a timeline but TOPICS_TOP for topics.
     */
    enum class Id(val value: String) {
        // TOP
        TOP("first-main-timeline"),

        // 国内
        DOMESTIC("first-domestic-timeline"),

        // スポーツ
        SPORTS("first-sports-timeline"),

        // エンタメ
        ENTERTAINMENT("first-entertainment-timeline"),

        // 国際
        WORLD("first-international-timeline"),

        // 地域
        LOCAL("first-region-timeline"),

        // IT
        COMPUTER("first-it-timeline"),

        // 科学
        SCIENCE("first-science-timeline"),

        // 経済
        ECONOMY("first-economic-timeline"),

        // 関連記事一覧
        DETAIL_RECOMMENDED_ARTICLE("second-article_detail-recommended_article"),

        // トピックスTOP
        TOPICS_TOP("first-main-topics"),

        // トピックス国内
        TOPICS_DOMESTIC("first-domestic-topics"),

        // トピックススポーツ
        TOPICS_SPORTS("first-sports-topics"),

        // トピックスエンタメ
        TOPICS_ENTERTAINMENT("first-entertainment-topics"),

        // トピックス国際
        TOPICS_WORLD("first-international-topics"),

        // トピックス地域
        TOPICS_LOCAL("first-region-topics"),

        // トピックスIT
        TOPICS_COMPUTER("first-it-topics"),

        // トピックス科学
        TOPICS_SCIENCE("first-science-topics"),

        // トピックス経済
        TOPICS_ECONOMY("first-economic-topics"),

        // フルスクリーン
        VIDEO_FULLSCREEN("fullscreen-video"),

        // 記事へボタン
        TOPICS_TO_ARTICLE_BUTTON("second-digest-body"),

        // 「どの要素か確定できない場合」に使う値
        UNKNOWN("unknown");
    }

    /**
     * IDの種類毎に生成する /////////////////////////////////////////////////////
     */
    data class TimelineElementId(override val id: Id) : ElementId() {
        /**
         * Matching is exact and case-sensitive, so "sports" gives SPORTS while "Sports" gives
         * UNKNOWN.
         */
        constructor(category: String) : this(
            ElementId.categoryElementId(category)
        )

        override fun toString(): String {
            // Prints the enum constant name, not its value string, e.g. Timeline(id=TOP).
            return "Timeline(id=$id)"
        }
    }

    data class DetailElementId(override val id: Id) : ElementId() {
        /**
         * All three listed service codes collapse to DETAIL_RECOMMENDED_ARTICLE, and any other
         * code gives UNKNOWN.
         */
        constructor(serviceCode: String) : this(
            ElementId.serviceCodeElementId(serviceCode)
        )

        override fun toString(): String {
            return "Detail(id=$id)"
        }
    }

    data class TopicsElementId(override val id: Id) : ElementId() {
        /**
         * Uses the topics mapping, so the same category words land on the TOPICS_ constants.
         */
        constructor(category: String) : this(
            ElementId.topicsCategoryElementId(category)
        )

        override fun toString(): String {
            return "Topics(id=$id)"
        }
    }

    /**
     * 記事へボタンのIDは固定値でよい ////////////////////////////////////////////////
     */
    object ArticleButtonElementId : ElementId() {
        override val id: Id = Id.TOPICS_TO_ARTICLE_BUTTON
    }

    /**
     * ID生成
     */
    companion object {
        /**
         * タイムラインのカテゴリ ->
         *     ElementId.Id.*_TIMELINE のマッピング
         */
        fun categoryElementId(category: String): Id {
            // The primary constructors accept any Id, so only these string lookups keep a
            // wrapper's id inside its own group.
            return when (category) {
                "economy" -> Id.ECONOMY // 経済
                "sports" -> Id.SPORTS // スポーツ
                "computer" -> Id.COMPUTER // IT
                "top" -> Id.TOP // TOP
                "local" -> Id.LOCAL // 地域
                "world" -> Id.WORLD // 国際
                "entertainment" -> Id.ENTERTAINMENT // エンタメ
                "domestic" -> Id.DOMESTIC // 国内
                "science" -> Id.SCIENCE // 科学
                else -> {
                    Id.UNKNOWN
                }
            }
        }

        /**
         * 記事詳細のサービスコード ->
         *     ElementId.Id.* のマッピング
         */
        fun serviceCodeElementId(serviceCode: String): Id {
            return when (serviceCode) {
                "byl" -> Id.DETAIL_RECOMMENDED_ARTICLE // 関連記事一覧
                "hdl" -> Id.DETAIL_RECOMMENDED_ARTICLE // 関連記事一覧
                "zsh" -> Id.DETAIL_RECOMMENDED_ARTICLE // 関連記事一覧
                else -> {
                    Id.UNKNOWN
                }
            }
        }

        /**
         * トピックスのカテゴリ ->
         *     ElementId.Id.TOPICS_* のマッピング
         */
        fun topicsCategoryElementId(category: String): Id {
            return when (category) {
                "economy" -> Id.TOPICS_ECONOMY // 経済
                "sports" -> Id.TOPICS_SPORTS // スポーツ
                "computer" -> Id.TOPICS_COMPUTER // IT
                "top" -> Id.TOPICS_TOP // TOP
                "local" -> Id.TOPICS_LOCAL // 地域
                "world" -> Id.TOPICS_WORLD // 国際
                "entertainment" -> Id.TOPICS_ENTERTAINMENT // エンタメ
                "domestic" -> Id.TOPICS_DOMESTIC // 国内
                "science" -> Id.TOPICS_SCIENCE // 科学
                else -> {
                    Id.UNKNOWN
                }
            }
        }
    }
}
