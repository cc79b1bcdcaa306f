/*
 * Defines the analytics section and link pairs logged from the profile screen, and builds lists of
 * IndexedItem entries that tie a comment's actions to one ArticlePosition. Enum constants carry
 * fixed sec and slk values. The nested data class copies them alongside a position. The companion
 * functions choose which actions to include depending on whether the comment is the viewer's own.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import analytics.IndexedItem
import analytics.LogItem

/**
 * The same slk can recur under different sec values, as prof, menu or delete do for main and sub
 * comments, so only the pair tells constants apart.
 */
enum class MyProfileUlt(override val sec: String, override val slk: String) : LogItem {
    RELOAD("head", "reload"),
    MENU("head", "menu"),
    HOME_UP("head", "back_tap"),
    CHANGE_ID("head", "chg_id"),
    EDIT("head", "edit"),
    ICON("head", "icon"),
    LOGIN("head", "login"),

    TAB_COMMENT("tab", "cmt"),
    TAB_HISTORY("tab", "hist"),

    /**
     * ARTICLE and RECOMMEND_ARTICLE share the slk nw_hl_tn and differ only in sec.
     */
    ARTICLE("art", "nw_hl_tn"),
    COMMENT_LINK("art", "cmt_link"),

    PROF_PARENT("cmt_main", "prof"),
    MENU_PARENT("cmt_main", "menu"),
    REPLY_PARENT("cmt_main", "reply"),
    EMPATHY_VOTE_PARENT("cmt_main", "agbtn1"), // 共感する
    EMPATHY_UNDO_PARENT("cmt_main", "agbtn1cl"), // 共感するキャンセル
    INSIGHT_VOTE_PARENT("cmt_main", "agbtn2"), // 深い
    INSIGHT_UNDO_PARENT("cmt_main", "agbtn2cl"), // 深いキャンセル
    NEGATIVE_VOTE_PARENT("cmt_main", "disbtn1"), // 投稿者へ違和感
    NEGATIVE_UNDO_PARENT("cmt_main", "disbtn1cl"), // 投稿者へ違和感キャンセル
    SHARE_PARENT("cmt_main", "sharebtn"),
    POLICY_PARENT("cmt_main", "policy"),

    PROF_CHILD("cmt_sub", "prof"),
    MENU_CHILD("cmt_sub", "menu"),
    EMPATHY_VOTE_CHILD("cmt_sub", "agbtn1"), // 共感する
    EMPATHY_UNDO_CHILD("cmt_sub", "agbtn1cl"), // 共感するキャンセル
    INSIGHT_VOTE_CHILD("cmt_sub", "agbtn2"), // 深い
    INSIGHT_UNDO_CHILD("cmt_sub", "agbtn2cl"), // 深いキャンセル
    NEGATIVE_VOTE_CHILD("cmt_sub", "disbtn1"), // 投稿者へ違和感
    NEGATIVE_UNDO_CHILD("cmt_sub", "disbtn1cl"), // 投稿者へ違和感キャンセル

    RECOMMEND_ARTICLE("lst_img", "nw_hl_tn"),
    BLOCK_PARENT("dig_main", "block"),
    VIOLATION_PARENT("dig_main", "violation"),
    DELETE_PARENT("dig_main", "delete"),
    DELETE_CHILD("dig_sub", "delete"),
    BACK_KEY("device", "back");

    /**
     * Being a data class, two entries with the same sec, slk and pos are equal and hash alike.
     */
    data class UserProfileCommentUlt(override val sec: String, override val slk: String,
                                     override val pos: ArticlePosition) : IndexedItem {
        /**
         * Copies both strings from the enum constant, so an entry keeps the constant's values but
         * not the constant itself.
         */
        constructor(ult: MyProfileUlt, pos: ArticlePosition) : this(ult.sec, ult.slk, pos)
    }

    companion object {
        /**
         * Every entry in the returned list carries the same pos, and the order follows the listOf
         * arguments.
         */
        fun getParentItems(pos: ArticlePosition, isMine: Boolean): List<IndexedItem> =
                if (isMine) {
                    // For the viewer's own comment: five entries and no vote or undo actions.
                    listOf(
                            UserProfileCommentUlt(PROF_PARENT, pos),
                            UserProfileCommentUlt(MENU_PARENT, pos),
                            UserProfileCommentUlt(REPLY_PARENT, pos),
                            UserProfileCommentUlt(SHARE_PARENT, pos),
                            UserProfileCommentUlt(POLICY_PARENT, pos)
                    )
                } else {
                    // For someone else's comment: eleven entries, adding vote and undo pairs for
                    // all three reaction kinds between REPLY_PARENT and SHARE_PARENT.
                    listOf(
                            UserProfileCommentUlt(PROF_PARENT, pos),
                            UserProfileCommentUlt(MENU_PARENT, pos),
                            UserProfileCommentUlt(REPLY_PARENT, pos),
                            UserProfileCommentUlt(EMPATHY_VOTE_PARENT, pos),
                            UserProfileCommentUlt(EMPATHY_UNDO_PARENT, pos),
                            UserProfileCommentUlt(INSIGHT_VOTE_PARENT, pos),
                            UserProfileCommentUlt(INSIGHT_UNDO_PARENT, pos),
                            UserProfileCommentUlt(NEGATIVE_VOTE_PARENT, pos),
                            UserProfileCommentUlt(NEGATIVE_UNDO_PARENT, pos),
                            UserProfileCommentUlt(SHARE_PARENT, pos),
                            UserProfileCommentUlt(POLICY_PARENT, pos)
                    )
                }

        /**
         * Mirrors getParentItems for reply comments, using the cmt_sub constants.
         */
        fun getChildItems(pos: ArticlePosition, isMine: Boolean): List<IndexedItem> =
                if (isMine) {
                    // The viewer's own reply yields only the menu entry.
                    listOf(
                            UserProfileCommentUlt(MENU_CHILD, pos)
                    )
                } else {
                    // Another user's reply yields seven entries: menu plus vote and undo for each
                    // reaction kind.
                    listOf(
                            UserProfileCommentUlt(MENU_CHILD, pos),
                            UserProfileCommentUlt(EMPATHY_VOTE_CHILD, pos),
                            UserProfileCommentUlt(EMPATHY_UNDO_CHILD, pos),
                            UserProfileCommentUlt(INSIGHT_VOTE_CHILD, pos),
                            UserProfileCommentUlt(INSIGHT_UNDO_CHILD, pos),
                            UserProfileCommentUlt(NEGATIVE_VOTE_CHILD, pos),
                            UserProfileCommentUlt(NEGATIVE_UNDO_CHILD, pos)
                    )
                }
    }
}
