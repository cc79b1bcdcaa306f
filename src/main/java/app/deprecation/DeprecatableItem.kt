/*
 * Orders items by deprecation level first, and among items of equal level puts hidden items before
 * visible ones.
 */
package app.deprecation

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

internal abstract class DeprecatableItem : Comparable<DeprecatableItem> {
    abstract val level: DeprecationLevelValue
    abstract val isHidden: Boolean
    override fun compareTo(other: DeprecatableItem): Int {
        val compared = level.compareTo(other.level)
        if (compared != 0) {
            return compared
        }
        // Example: with equal levels, a hidden item compared to a visible one gives -1, so it
        // sorts first; two hidden or two visible items give 0.
        if (isHidden) {
            return if (other.isHidden) 0 else -1
        }
        return if (other.isHidden) 1 else 0
    }
}
