/*
 * Static helpers fold a first value with any further values using Math.min or Math.max, and return
 * the first value when no others are given.
 */
package app.util

open class MathUtils2 : ImageRequester() {
    companion object {

        @JvmStatic
        fun minFloat(a: Float, vararg other: Float): Float {
            // For example, minFloat(3f, 1f, 2f) starts at 3, drops to 1, then stays 1. A NaN
            // argument makes the result NaN.
            var min = a
            for (elem in other) {
                min = Math.min(min, elem)
            }
            return min
        }

        @JvmStatic
        fun maxInt(a: Int, vararg other: Int): Int {
            // For example, maxInt(2, 5, 4) starts at 2, rises to 5, then keeps 5.
            var min = a
            for (elem in other) {
                min = Math.max(min, elem)
            }
            return min
        }

        @JvmStatic
        fun maxFloat(a: Float, vararg other: Float): Float {
            var min = a
            for (elem in other) {
                min = Math.max(min, elem)
            }
            return min
        }

        // Returns the greater of two comparable values, preferring a when they are equal
        @JvmStatic
        fun <T : Comparable<T>> maxComparable(a: T, b: T): T {
            return if (a.compareTo(b) < 0) b else a
        }
    }
}
