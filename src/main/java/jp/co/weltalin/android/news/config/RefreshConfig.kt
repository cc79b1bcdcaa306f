package jp.co.weltalin.android.news.config

object RefreshConfig {
    /**
     * Minimum time between two refreshes of the same data: 10 minutes.
     */
    @JvmStatic
    fun getRefreshIntervalMillis(): Long = 10L * 60L * 1000L
}
