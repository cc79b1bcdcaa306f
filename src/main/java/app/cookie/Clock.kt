package app.cookie

/**
 * Current time in whole seconds since the epoch. Cookie expiries and token times are kept in
 * seconds, so every caller compares seconds with seconds.
 */
object Clock {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() / 1000
}
