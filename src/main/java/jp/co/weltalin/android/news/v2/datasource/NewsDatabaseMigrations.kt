package jp.co.weltalin.android.news.v2.datasource

import io.reactivex.schedulers.Schedulers

/**
 * Runs database work off the calling thread.
 */
object NewsDatabaseMigrations {
    @JvmStatic
    fun executeInBackground(block: () -> Unit) {
        Schedulers.io().scheduleDirect { block() }
    }
}
