/*
 * Orders read articles newest first by comparing createdMillis with the arguments swapped.
 */
package jp.co.weltalin.android.news.v2.repository

import app.util.ComparisonUtils

class NewestFirstComparator : Comparator<ReadArticle> {
    override fun compare(o1: ReadArticle, o2: ReadArticle): Int {
        return ComparisonUtils.compare(o2.createdMillis, o1.createdMillis)
    }

}
