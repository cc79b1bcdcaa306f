/*
 * Models a trend word list for the UI and its analytics. The secondary constructor converts the
 * domain list: each word gets an icon chosen by its level and a one-based position from its index,
 * and the updated time label is carried over. Each Link gives fixed section and link keys, plus
 * custom params that hold its text and level, to the analytics interfaces it implements.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import analytics.ArticlePosition
import analytics.CustomParamsProvider
import analytics.IndexedItem
import jp.co.weltalin.android.news.R

/**
 * The name that the timeline, topics detail and search screens use for this item.
 */
typealias TrendWordList = TrendWordItem

data class TrendWordItem(
    val list: List<Link> = listOf(),
    val updatedTime: String = ""
) {
    data class Link(
        val text: String = "",
        val level: String = "0",
        val isIconVisible: Boolean = false,
        val iconResource: Int = 0,
        override val pos: ArticlePosition = ArticlePosition(1)
    ) : IndexedItem, CustomParamsProvider {

        /**
         * Built once at construction from text and level; customParams returns this same map on
         * every call.
         */
        private val customParamsMap: HashMap<String, String> = hashMapOf(
            "rtsbzwrd" to text,
            "level" to level
        )

        val searchUrl = "yjnews://csearch?query=$text"
        override val sec get() = "rtsbuzz"

        override val slk get() = "rtsbuzzurl"

        override val customParams: HashMap<String, String> get() {
            return customParamsMap
        }

        override fun getPosition(): ArticlePosition {
            return pos
        }
    }

    constructor(data: jp.co.weltalin.android.news.v2.domain.TrendWordList) : this(
        data.list.convertWords(),
        data.updatedTimeLabel
    )

    companion object {

        private fun List<jp.co.weltalin.android.news.v2.domain.TrendWordList.TrendWord>.convertWords(): List<Link> {
            // foldIndexed keeps the list order and supplies the zero-based index that becomes the
            // one-based position.
            return this.foldIndexed(mutableListOf()) { index, acc, word ->
                acc.also {
                    // Levels 1, 2 and 3 map to the hot, new and rec icons, and any other level
                    // gets 0. For example, the third word with level 2 becomes Link(title, "2",
                    // isHot, ic_theme_list_topic_new, ArticlePosition(3)), so icon visibility
                    // comes from isHot, not from the level.
                    val iconResource = when (word.level) {
                        1 -> R.drawable.ic_theme_list_topic_hot
                        2 -> R.drawable.ic_theme_list_topic_new
                        3 -> R.drawable.ic_theme_list_topic_rec
                        else -> 0
                    }
                    it.add(
                        Link(
                            word.title,
                            word.level.toString(),
                            word.isHot,
                            iconResource,
                            ArticlePosition(index + 1)
                        )
                    )
                }
            }
        }
    }
}
