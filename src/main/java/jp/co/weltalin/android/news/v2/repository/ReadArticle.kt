/*
 * Maps a read-article record to the ORMLite table read_article, keyed by readId, and stores the
 * creation time in milliseconds, the service code and the URL.
 */
package jp.co.weltalin.android.news.v2.repository

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "read_article")
class ReadArticle @JvmOverloads constructor(
    @DatabaseField(id = true, columnName = "read_id")
    val readId: String = "",
    @DatabaseField(columnName = "created_time")
    val createdMillis: Long = 0L,
    @DatabaseField(columnName = "service_code")
    val serviceCode: String = "",
    @DatabaseField(columnName = "url")
    val url: String = ""
)
