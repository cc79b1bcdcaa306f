/*
 * Models the clicks that the my-profile screen reports as a sealed hierarchy, so consumers can
 * branch over every case. Most subclasses implement IndexedItem by returning pos from getPosition
 * and copying sec and slk from a MyProfileUlt value. Some subclasses take that value from the
 * caller, and others fix it in the class body. Empty and CommentDeleteReasonTips carry no position
 * or tracking fields.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import analytics.ArticlePosition
import analytics.IndexedItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem.CommentItem.Post
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileUlt
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction

sealed class MyProfileClickData {
    /**
     * Empty is a singleton with no payload and does not implement IndexedItem.
     */
    object Empty : MyProfileClickData()

    data class Article(
        val contentId: String,
        val url: String,
        val title: String,
        private val ult: MyProfileUlt,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        override fun getPosition(): ArticlePosition = pos
        /**
         * sec and slk are copied from ult once, at construction. Because ult is a
         * primary-constructor property, it still counts in equals and hashCode even though it is
         * private.
         */
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class UserProfile(
        val userId: String,
        val userName: String,
        val profileUrl: String,
        private val ult: MyProfileUlt,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class ReplyComment(
        val data: Post,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        /**
         * This value is fixed per type rather than passed in. It must stay declared above sec and
         * slk, because body initializers run in order and would otherwise read an unset ult. As a
         * body property it does not take part in equals, hashCode or copy.
         */
        private val ult = MyProfileUlt.REPLY_PARENT
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    /**
     * The caller passes ult, so the same menu click can be tracked under different sections.
     */
    data class Menu(
        val commentData: CommentItem,
        private val ult: MyProfileUlt,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class Vote(
        val vote: CommentReaction,
        private val ult: MyProfileUlt,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    /**
     * Undo has the same shape as Vote, so only the class tells the two apart.
     */
    data class Undo(
        val vote: CommentReaction,
        private val ult: MyProfileUlt,
        override val pos: ArticlePosition,
    ) : MyProfileClickData(), IndexedItem {
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class Share(val title: String, val url: String, override val pos: ArticlePosition) :
        MyProfileClickData(), IndexedItem {
        private val ult = MyProfileUlt.SHARE_PARENT
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class CommentList(val contentId: String, override val pos: ArticlePosition) :
        MyProfileClickData(), IndexedItem {
        private val ult = MyProfileUlt.COMMENT_LINK
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    data class Ban(override val pos: ArticlePosition) : MyProfileClickData(), IndexedItem {
        private val ult = MyProfileUlt.POLICY_PARENT
        override fun getPosition(): ArticlePosition = pos
        override val sec: String = ult.sec
        override val slk: String = ult.slk
    }

    /**
     * This class has no position and no tracking values. event alone says which tips action
     * happened.
     */
    data class CommentDeleteReasonTips(val event: Event) : MyProfileClickData() {
        enum class Event {
            HIDE_TIPS,
            OPEN_BROWSER,
        }
    }
}
