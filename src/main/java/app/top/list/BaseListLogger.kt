/*
 * Collects pages of list items in order and reports them through the subclass's logPage, passing
 * each page's position and the number of items before it, so numbering continues across pages.
 */
package app.top.list

import android.text.TextUtils
import jp.co.weltalin.android.news.libs.adapter.ListViewItemData

abstract class BaseListLogger(protected val contentType: String) {

    companion object {
    }

    private val pages = ArrayList<List<ListViewItemData>>()

    var areaCode: String = "00000"
        set(value) {
            field = if (TextUtils.isEmpty(value)) {
                "00000"
            } else {
                value
            }
        }

    abstract fun logPage(pagePosition: Int, list: List<ListViewItemData>?, startIndex: Int)

    fun addPage(articleList: List<ListViewItemData>) {
        pages.add(articleList)
    }

    fun logAllPages() {
        var startIndex = 0
        // Example: pages of 20 and 15 items are logged as (0, startIndex 0) and then (1,
        // startIndex 20).
        for ((index, list) in pages.withIndex()) {
            logPage(index, list, startIndex)
            startIndex += list.size
        }
    }

    fun logLastPage() {
        var startIndex = 0
        // This needs at least one page: with none, index is -1 and pages[index] throws.
        val index = pages.size - 1
        for (i in 0 until index) {
            startIndex += pages[i].size
        }
        logPage(index, pages[index], startIndex)
    }

    protected val firstPageSize get() = pages[0].size
}
