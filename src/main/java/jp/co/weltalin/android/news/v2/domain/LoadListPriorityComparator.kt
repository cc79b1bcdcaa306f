/*
 * Orders topics by ascending priority, so lower values come first.
 */
package jp.co.weltalin.android.news.v2.domain

class LoadListPriorityComparator : Comparator<Topics> {
    override fun compare(topic0: Topics, topic1: Topics): Int {
        return compareValues(topic0.priority, topic1.priority)
    }
}
