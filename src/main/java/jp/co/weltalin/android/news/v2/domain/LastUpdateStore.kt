/*
 * save takes no argument; load returns the stored value as a Long.
 */
package jp.co.weltalin.android.news.v2.domain

interface LastUpdateStore {

    fun save()

    fun load(): Long
}
