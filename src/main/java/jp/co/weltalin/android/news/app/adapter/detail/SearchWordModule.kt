/*
 * Wraps search words for a detail module. fromDomainList returns null for an empty list, so no
 * module is built. Otherwise it maps each word to an item with a 1-based ultIndex, so the third
 * word gets 3.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.v2.domain.SearchWord

data class SearchWordModule(val list: List<SearchWordItem> = emptyList()) {

    companion object {
        fun fromDomainList(list: List<SearchWord>): SearchWordModule? {
            if (list.isEmpty()) return null

            return SearchWordModule(
                list.mapIndexed { index, item ->
                    SearchWordItem(
                        keyword = item.keyword,
                        url = item.url,
                        ultIndex = index + 1
                    )
                }
            )
        }
    }
}
