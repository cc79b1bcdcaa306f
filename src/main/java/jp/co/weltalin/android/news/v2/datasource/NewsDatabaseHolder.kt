package jp.co.weltalin.android.news.v2.datasource

import androidx.room.Room
import app.context.ContextUtils

/**
 * The single [NewsDatabase] of the app, opened on first use.
 */
object NewsDatabaseHolder {
    private const val DATABASE_NAME = "news_database"

    @get:JvmName("database")
    val database: NewsDatabase by lazy {
        // The callers read and write it on the main thread too (loadListFromLocal, load, the dislike saves).
        Room.databaseBuilder(ContextUtils.getAppContext(), NewsDatabase::class.java, DATABASE_NAME)
            .allowMainThreadQueries().build()
    }

    @JvmStatic
    fun getDatabase(): NewsDatabase = database
}
