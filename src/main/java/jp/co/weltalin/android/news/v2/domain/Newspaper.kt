/*
 * Holds one newspaper edition and its articles, each of which chooses its own read identifier.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData

data class Newspaper(val date: String, val type: String, val title: String, val newsPaperArticle : List <Article>, val isToday: Boolean) {
    data class Article(val id: String, val title: String, val url: String, val isDead: Boolean, val deepLinkServiceCode: String, val deepLinkId:String, val commentCount: Int,
                                val thumbImage: ImageData, val wideImage: ImageData, val hdImage: ImageData)
    {
        /**
         * Returns deepLinkId only when both deep-link fields are non-empty. For example,
         * deepLinkId "42" with an empty deepLinkServiceCode falls back to id.
         */
        fun readId() :String {
            if(deepLinkId.isNotEmpty() && deepLinkServiceCode.isNotEmpty()) {
                return deepLinkId
            }
            return id
        }
    }
}
