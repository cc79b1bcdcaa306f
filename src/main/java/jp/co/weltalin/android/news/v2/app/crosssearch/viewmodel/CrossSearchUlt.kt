/*
 * Defines the fixed sec and slk string pairs that the cross-search screen logs, as enum constants
 * implementing LogItem. Comment actions are wrapped together with an ArticlePosition into
 * CrossSearchCommentUlt values, which implement IndexedItem. The companion functions build one
 * such list per comment kind for a given position. The two menu entries are instead singletons of
 * the sealed AbstractCrossSearchUlt with fixed positions. Both wrapper types copy sec and slk out
 * of an enum constant, so a wrapped item logs the same pair as its constant.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import analytics.ArticlePosition
import analytics.LogItem
import analytics.IndexedItem

enum class CrossSearchUlt(
    override val sec: String,
    override val slk: String
): LogItem {

    HOME_UP("head", "back_tap"),
    BACK_KEY("device", "back"),
    MENU_TWEET("menu", "rtsbtn"),
    MENU_ARTICLE_AND_COMMENT("menu", "artbtn"),
    REALTIME_MORE("rtstweet", "more"),
    ARTICLE("art", "art"),
    ARTICLE_MORE("art", "more"),
    COMMENT_USER("cmt", "to_detail"),
    USER_PROFILE_IMAGE("cmt", "profimg"),
    USER_EMPATHY("cmt", "agbtn1"),
    USER_EMPATHY_CANCEL("cmt", "agbtn1cl"),
    USER_INSIGHT("cmt", "agbtn2"),
    USER_INSIGHT_CANCEL("cmt", "agbtn2cl"),
    USER_NEGATIVE("cmt", "disbtn1"),
    USER_NEGATIVE_CANCEL("cmt", "disbtn1cl"),
    USER_TO_REPLY("cmt", "to_rep"),
    /**
     * Author, professional and celebrity constants reuse the same slk values and differ only in
     * sec.
     */
    COMMENT_AUTHOR("cmt_athr", "athrall"),
    AUTHOR_PROFILE_IMAGE("cmt_athr", "profimg"),
    AUTHOR_PROFILE_NAME("cmt_athr", "profnm"),
    AUTHOR_HELPFUL("cmt_athr", "hlpflbtn"),
    COMMENT_PROFESSIONAL("cmt_pro", "athrall"),
    PROFESSIONAL_PROFILE_IMAGE("cmt_pro", "profimg"),
    PROFESSIONAL_PROFILE_NAME("cmt_pro", "profnm"),
    PROFESSIONAL_HELPFUL("cmt_pro", "hlpflbtn"),
    COMMENT_CELEBRITY("cmt_celb", "athrall"),
    CELEBRITY_PROFILE_IMAGE("cmt_celb", "profimg"),
    CELEBRITY_PROFILE_NAME("cmt_celb", "profnm"),
    CELEBRITY_HELPFUL("cmt_celb", "hlpflbtn");

    companion object {

        /**
         * Every returned item shares the one pos, so all eight user comment actions log the same
         * position, in the order given to listOf.
         */
        fun getUserItems(pos: ArticlePosition): List<IndexedItem> = listOf(
            CrossSearchCommentUlt(USER_PROFILE_IMAGE, pos),
            CrossSearchCommentUlt(USER_EMPATHY, pos),
            CrossSearchCommentUlt(USER_EMPATHY_CANCEL, pos),
            CrossSearchCommentUlt(USER_INSIGHT, pos),
            CrossSearchCommentUlt(USER_INSIGHT_CANCEL, pos),
            CrossSearchCommentUlt(USER_NEGATIVE, pos),
            CrossSearchCommentUlt(USER_NEGATIVE_CANCEL, pos),
            CrossSearchCommentUlt(USER_TO_REPLY, pos)
        )

        /**
         * The author, professional and celebrity lists each hold three items: profile image,
         * profile name and helpful.
         */
        fun getAuthorItems(pos: ArticlePosition): List<IndexedItem> = listOf(
            CrossSearchCommentUlt(AUTHOR_PROFILE_IMAGE, pos),
            CrossSearchCommentUlt(AUTHOR_PROFILE_NAME, pos),
            CrossSearchCommentUlt(AUTHOR_HELPFUL, pos)
        )

        fun getProfessionalItems(pos: ArticlePosition): List<IndexedItem> = listOf(
            CrossSearchCommentUlt(PROFESSIONAL_PROFILE_IMAGE, pos),
            CrossSearchCommentUlt(PROFESSIONAL_PROFILE_NAME, pos),
            CrossSearchCommentUlt(PROFESSIONAL_HELPFUL, pos)
        )

        fun getCelebrityItems(pos: ArticlePosition): List<IndexedItem> = listOf(
            CrossSearchCommentUlt(CELEBRITY_PROFILE_IMAGE, pos),
            CrossSearchCommentUlt(CELEBRITY_PROFILE_NAME, pos),
            CrossSearchCommentUlt(CELEBRITY_HELPFUL, pos)
        )

    }

    /**
     * As a data class, two items with equal sec, slk and pos compare equal.
     */
    data class CrossSearchCommentUlt(
        override val sec: String,
        override val slk: String,
        override val pos: ArticlePosition
    ): IndexedItem {

        /**
         * Copies the constant's pair, so USER_EMPATHY with pos gives ("cmt", "agbtn1", pos).
         */
        constructor(ult: CrossSearchUlt, pos: ArticlePosition): this(ult.sec, ult.slk, pos)

    }

    sealed class AbstractCrossSearchUlt(
        override val sec: String,
        override val slk: String,
        override val pos: ArticlePosition
    ): IndexedItem {

        constructor(ult: CrossSearchUlt, pos: ArticlePosition): this(ult.sec, ult.slk, pos)

        /**
         * TweetMenu always reports position 1 and ArticleAndCommentMenu always reports position 2.
         */
        object TweetMenu: AbstractCrossSearchUlt(CrossSearchUlt.MENU_TWEET, ArticlePosition(1))

        object ArticleAndCommentMenu: AbstractCrossSearchUlt(CrossSearchUlt.MENU_ARTICLE_AND_COMMENT, ArticlePosition(2))

    }
}
