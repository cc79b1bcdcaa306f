/*
 * Suspending loads of a CommentProfile keyed by a type string, through load or loadLogined.
 */
package jp.co.weltalin.android.news.v2.domain

interface CommentProfileRepository {
    suspend fun load(type: String): CommentProfile
    suspend fun loadLogined(type: String): CommentProfile
}
