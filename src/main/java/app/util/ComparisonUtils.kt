package app.util

/**
 * Comparisons shared by the list sorters.
 */
object ComparisonUtils {
    /** Natural order; nulls sort first. */
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun <T : Comparable<T>> compare(a: T, b: T): Int = a.compareTo(b)

    /** Highest bitrate first. */
    @JvmStatic
    fun bitrateOrder(): Comparator<Int> = reverseOrder()
}
