/*
 * Turns a user's weekly activity counts and level into a status view item, plus share buttons for
 * Twitter, LINE and Facebook and an explanation entry, all of which are LogItem entries with fixed
 * sec/slk tags. Each share button builds a localized message from the counts when it is
 * constructed, and toUri URL-encodes that message into the button's own URL format. buildItems
 * collects the entries in a fixed order for logging.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import analytics.LogItem
import android.net.Uri
import app.context.getStringById
import java.net.URLEncoder
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.actionprogram.UserLevel

data class ThisWeekUserStatusViewItem(
    val level: UserLevel,
    val weeklyReadArticleCount: Int,
    val weeklyPostCommentCount: Int,
    val weeklyThumbsUpCommentCount: Int,
    val weeklyArticleReactionCount: Int
) {

    /**
     * Declared in the body, so explain is not part of equals, hashCode, copy or toString; each
     * instance creates it once.
     */
    val explain = Explain()

    /**
     * Each call creates a new button, which reads the string resources again and reformats the
     * message.
     */
    fun twitterButton(): ShareButton = ShareButton.Twitter(this)

    fun lineButton(): ShareButton = ShareButton.Line(this)

    fun facebookButton(): ShareButton = ShareButton.Facebook(this)

    fun buildItems(): List<LogItem> {
        // Order is LINE, Twitter, Facebook, explain; the three buttons are new objects on every
        // call, while explain is the same instance each time.
        return listOf(lineButton(), twitterButton(), facebookButton(), explain)
    }

    data class Explain(
        override val sec: String = "levelex",
        override val slk: String = "exp",
    ) :
        LogItem

    sealed class ShareButton : LogItem {
        abstract val message: String
        /**
         * Must contain exactly one string placeholder, which toUri fills with the encoded message.
         */
        abstract val urlFormat: String

        // Inserts the URL-encoded message into the share URL; null if anything fails.
        fun toUri(): Uri? = runCatching {
            // URLEncoder turns spaces into "+", so "Lv 3" is inserted as "Lv+3"; a format mismatch
            // throws inside runCatching and gives null.
            Uri.parse(urlFormat.format(URLEncoder.encode(message, "UTF-8")))
        }.getOrNull()

        data class Twitter(
            private val weeklyUserStatusViewItem: ThisWeekUserStatusViewItem,
            override val sec: String = "sns_bt",
            override val slk: String = "tw",
        ) : ShareButton() {
            // Arguments go in the order tags, read, reaction, thumbs-up, post count, level, URL,
            // and the format string's positions must match that order.
            override val message: String = getStringById(R.string.action_program_twitter_msg_format)
                .format(
                    getStringById(R.string.action_program_twitter_tags),
                    weeklyUserStatusViewItem.weeklyReadArticleCount,
                    weeklyUserStatusViewItem.weeklyArticleReactionCount,
                    weeklyUserStatusViewItem.weeklyThumbsUpCommentCount,
                    weeklyUserStatusViewItem.weeklyPostCommentCount,
                    weeklyUserStatusViewItem.level.value,
                    getStringById(R.string.action_program_twitter_url)
                )

            override val urlFormat =
                getStringById(R.string.action_program_twitter_url_format)
        }

        data class Line(
            private val weeklyUserStatusViewItem: ThisWeekUserStatusViewItem,
            override val sec: String = "sns_bt",
            override val slk: String = "line",
        ) : ShareButton() {
            /**
             * Same format, tags and URL as the Twitter message; only urlFormat differs.
             */
            override val message: String = getStringById(R.string.action_program_twitter_msg_format)
                .format(
                    getStringById(R.string.action_program_twitter_tags),
                    weeklyUserStatusViewItem.weeklyReadArticleCount,
                    weeklyUserStatusViewItem.weeklyArticleReactionCount,
                    weeklyUserStatusViewItem.weeklyThumbsUpCommentCount,
                    weeklyUserStatusViewItem.weeklyPostCommentCount,
                    weeklyUserStatusViewItem.level.value,
                    getStringById(R.string.action_program_twitter_url)
                )
            override val urlFormat = getStringById(R.string.action_program_line_url_format)
        }

        data class Facebook(
            private val weeklyUserStatusViewItem: ThisWeekUserStatusViewItem,
            override val sec: String = "sns_bt",
            override val slk: String = "fb",
        ) : ShareButton() {
            /**
             * Differs from the other two: the URL comes first and there are no tags, so the
             * placeholder positions in this resource differ from the Twitter format.
             */
            override val message: String = getStringById(R.string.action_program_fb_msg_format)
                .format(
                    getStringById(R.string.action_program_fb_url),
                    weeklyUserStatusViewItem.weeklyReadArticleCount,
                    weeklyUserStatusViewItem.weeklyArticleReactionCount,
                    weeklyUserStatusViewItem.weeklyThumbsUpCommentCount,
                    weeklyUserStatusViewItem.weeklyPostCommentCount,
                    weeklyUserStatusViewItem.level.value
                )
            // The shared page URL is filled in here; the message placeholder is appended.
            override val urlFormat =
                getStringById(R.string.action_program_fb_url_format)
                    .format(getStringById(R.string.action_program_twitter_url)) + "%1\$s"
        }
    }
}
