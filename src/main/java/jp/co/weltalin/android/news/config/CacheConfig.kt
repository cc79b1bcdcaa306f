package jp.co.weltalin.android.news.config

object CacheConfig {
    /**
     * Value returned for a cached string that was never stored.
     */
    @JvmStatic
    fun getDefaultValue(): String = ""

    /**
     * How long cached data (and the widget by default) stays fresh: 30 minutes.
     */
    @JvmStatic
    fun getCacheExpiryMillis(): Long = 30L * 60L * 1000L
}
