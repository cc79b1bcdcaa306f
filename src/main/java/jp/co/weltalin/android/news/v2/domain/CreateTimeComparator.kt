/*
 * Orders topics by descending createTime by putting the second topic's value first.
 */
package jp.co.weltalin.android.news.v2.domain

class CreateTimeComparator : Comparator<Topics> {
    override fun compare(topic0: Topics, topic1: Topics): Int {
        return compareValues(topic1.createTime, topic0.createTime)
    }
}
