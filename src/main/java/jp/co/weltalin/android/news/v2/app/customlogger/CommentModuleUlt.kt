/*
 * Turns a list of comment-module entries into flat log entries, each a sec/slk pair with a
 * position, and can regroup them by sec. Each enum lists the tap targets of one kind of module.
 * toLogEntries picks the enum by module type and, for author comments, by commentator type.
 * Header, footer and blockade entries use position 0. Author comments and user comments are
 * numbered with two independent counters. Module types not matched produce no entries.
 */
package jp.co.weltalin.android.news.v2.app.customlogger

import analytics.LogItem
import jp.co.weltalin.android.news.v2.domain.CommentatorType
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

object CommentModuleUlt {
    /**
     * Marker type shared by all position enums; each constant supplies its sec and slk through
     * LogItem.
     */
    interface CommentPosition : LogItem

    enum class UserCommentPosition(override val sec: String, override val slk: String) : CommentPosition {
        PROFILE("cmt", "prof"),
        SHARE("cmt", "share"),
        EMPATHY_VOTE("cmt", "agbtn1"),
        EMPATHY_UNDO("cmt", "agbtn1cl"),
        INSIGHT_VOTE("cmt", "agbtn2"),
        INSIGHT_UNDO("cmt", "agbtn2cl"),
        NEGATIVE_VOTE("cmt", "disbtn1"),
        NEGATIVE_UNDO("cmt", "disbtn1cl"),
        SELECT("cmt", "to_detail"),
        REPLY("cmtload", "to_rep"),
        SELECT_REPLY_COMMENT("",""),
    }

    enum class AuthorCommentPosition(override val sec: String, override val slk: String) : CommentPosition {
        PROFILE("cmt_athr", "prof"),
        HELPFUL("cmt_athr", "hlpflbtn"),
        SHARE("cmt_athr", "share"),
        SELECT("cmt_athr", "athrall"),
    }

    enum class ProfessionalCommentPosition(override val sec: String, override val slk: String) : CommentPosition {
        PROFILE("cmt_pro", "prof"),
        HELPFUL("cmt_pro", "hlpflbtn"),
        SHARE("cmt_pro", "share"),
        SELECT("cmt_pro", "athrall"),
    }

    enum class CelebrityCommentPosition(override val sec: String, override val slk: String) : CommentPosition {
        PROFILE("cmt_celb", "prof"),
        HELPFUL("cmt_celb", "hlpflbtn"),
        SHARE("cmt_celb", "share"),
        SELECT("cmt_celb", "athrall"),
    }

    enum class HeaderPosition(override val sec: String, override val slk: String) : CommentPosition {
        EDIT("artcmt_f", "opnapp_f"),
        MORE("artcmt_f", "hdn_allrep"),
    }

    enum class FooterPosition(override val sec: String, override val slk: String) : CommentPosition {
        MORE("cmtload", "to_allrep"),
    }

    enum class EmptyPosition(override val sec: String, override val slk: String) : CommentPosition {
        WRITE("cmt_btn", "cmt_btn")
    }

    enum class BlockadePosition(override val sec: String, override val slk: String) : CommentPosition {
        BLOCKADE("cmt_hide", "to_info")
    }

    fun toLogEntries(dataList: List<CommentModule>): List<CommentUlt> {
        val result = mutableListOf<CommentUlt>()
        // Both counters start at 1 and advance separately. Example: user, author, user comments
        // yield user positions 1 and 2 and author position 1.
        var userPos = 1
        var autherPos = 1
        dataList.forEach {
            when (it) {
                is CommentModule.Count -> {
                    val e = HeaderPosition.EDIT
                    result += CommentUlt(e.sec, e.slk, 0)
                }

                is CommentModule.CountWithMoreLink -> {
                    val h = HeaderPosition.MORE
                    result += CommentUlt(h.sec, h.slk, 0)
                }

                is CommentModule.Loading -> {
                    val b = BlockadePosition.BLOCKADE
                    result += CommentUlt(b.sec, b.slk, 0)
                }

                is CommentModule.AuthorComment -> {
                    when (it.commentatorType) {
                        // Every constant of the chosen enum is emitted, so one author comment
                        // yields four entries sharing the same pos. Commentator types other than
                        // professional or celebrity fall back to AuthorCommentPosition.
                        CommentatorType.PROFESSIONAL -> ProfessionalCommentPosition.values().forEach { e ->
                            result += CommentUlt(e.sec, e.slk, autherPos)
                        }

                        CommentatorType.CELEBRITY -> CelebrityCommentPosition.values().forEach { e ->
                            result += CommentUlt(e.sec, e.slk, autherPos)
                        }

                        else -> AuthorCommentPosition.values().forEach { e ->
                            result += CommentUlt(e.sec, e.slk, autherPos)
                        }
                    }
                    autherPos++
                }

                is CommentModule.UserComment -> {
                    // A user comment yields one entry for each of the eleven UserCommentPosition
                    // constants, all with the same pos.
                    UserCommentPosition.values().forEach { e -> result += CommentUlt(e.sec, e.slk, userPos) }
                    userPos++
                }

                is CommentModule.CommentLinkModule -> {
                    val f = FooterPosition.MORE
                    result += CommentUlt(f.sec, f.slk, 0)
                }

                else -> {
                    //noop
                }
            }
        }
        // Returns a read-only copy, so later changes to result are not seen by the caller.
        return result.toList()
    }

    /**
     * Keys keep the order in which each sec first appears, and entries keep their input order
     * within a group. sec is dropped from the values because it is now the key. Each customParams
     * map is passed on as the same instance.
     */
    fun groupBySec(input: List<CommentUlt>): Map<String, List<CommentUltGroupBySec>> {
        return input.groupBy { it.sec2 }.mapValues {
            it.value.map { entity ->
                CommentUltGroupBySec(entity.slk3, entity.pos, entity.customParams)
            }.toList()
        }.toMap()
    }

    /**
     * Equality and hashCode cover sec, slk, pos and the contents of customParams. Because the map
     * is mutable, changing it after the entry is put in a hash-based collection changes its hash.
     */
    class CommentUlt(private val sec: String, private val slk: String, val pos: Int, val customParams: HashMap<String, String> = hashMapOf()) {
        /**
         * Read-only access to the private constructor values; groupBySec reads sec2 and slk3.
         */
        val sec2: String
            get() = sec

        val slk3: String
            get() = slk

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CommentUlt) return false

            if (sec != other.sec) return false
            if (slk != other.slk) return false
            if (pos != other.pos) return false
            if (customParams != other.customParams) return false

            return true
        }

        /**
         * Combines the fields in the same order equals compares them, using the multiplier 31.
         */
        override fun hashCode(): Int {
            var result = sec.hashCode()
            result = 31 * result + slk.hashCode()
            result = 31 * result + pos.hashCode()
            result = 31 * result + customParams.hashCode()
            return result
        }

        override fun toString(): String {
            return "CommentUlt(sec=$sec, slk=$slk, pos=$pos, customParams=$customParams)"
        }
    }

    /**
     * Same entry as CommentUlt but without sec, which groupBySec uses as the map key; equality
     * covers slk, pos and the map contents.
     */
    class CommentUltGroupBySec(private val slk: String, val pos: Int, val customParams: HashMap<String, String>) {
        val slk4: String
            get() = slk

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CommentUltGroupBySec) return false

            if (slk != other.slk) return false
            if (pos != other.pos) return false
            if (customParams != other.customParams) return false

            return true
        }

        override fun hashCode(): Int {
            var result = slk.hashCode()
            result = 31 * result + pos.hashCode()
            result = 31 * result + customParams.hashCode()
            return result
        }

        override fun toString(): String {
            return "CommentUltGroupBySec(slk=$slk, pos=$pos, customParams=$customParams)"
        }

    }
}
