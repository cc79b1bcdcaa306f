/*
 * Read-only article contract: id, title, share URL, optional custom parameters, index.
 */
package jp.co.weltalin.android.news.v2.domain

import java.util.HashMap

interface ArticleInfo {
    val articleId: String
    val title: String
    val shareUrl: String
    val customParams: HashMap<String, String>?
    val index: Int
}
