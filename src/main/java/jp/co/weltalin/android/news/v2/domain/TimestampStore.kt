/*
 * Declares loading and saving a single Long timestamp.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * タイムスタンプを保持するインターフェース
 */
interface TimestampStore {
    fun load(): Long
    fun save(currentTime: Long)
}
