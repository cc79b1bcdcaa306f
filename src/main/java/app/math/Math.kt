package app.math

import kotlin.math.sign

/** Returns the sign of an int value as an Int: -1, 0, or 1. */
fun Int.signInt(): Int = sign

/** Returns the sign of a long value as an Int: -1, 0, or 1. */
fun Long.signLong(): Int = sign

/**
 * Rounds a Double to the nearest Int,
 * using [Math.round] semantics (half-up), but clamps out-of-bounds values to Int.MAX_VALUE or Int.MIN_VALUE.
 * Throws if value is NaN.
 */
fun Double.roundDoubleToInt(): Int {
    // Math.round returns 0 for NaN, so NaN is rejected here instead of silently becoming 0.
    require(!isNaN()) { "Cannot round NaN value." }
    return when {
        // Clamp before rounding because Math.round(double) yields a Long and toInt() would wrap,
        // e.g. 3e9 becomes negative.
        this > Int.MAX_VALUE.toDouble() -> Int.MAX_VALUE
        this < Int.MIN_VALUE.toDouble() -> Int.MIN_VALUE
        else -> Math.round(this).toInt()
    }
}

/**
 * Rounds a Float to the nearest Int,
 * using [Math.round] semantics (half-up).
 * Throws if value is NaN.
 */
fun Float.roundFloatToInt(): Int {
    require(!isNaN()) { "Cannot round NaN value." }
    // Math.round(float) already returns an Int and saturates at the Int bounds.
    return Math.round(this)
}

/**
 * Rounds a Double to the nearest Long,
 * using [Math.round] semantics (half-up).
 * Throws if value is NaN.
 */
fun Double.roundDoubleToLong(): Long {
    require(!isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}

/**
 * Rounds a Float to the nearest Long,
 * using [Math.round] semantics (half-up).
 * Throws if value is NaN.
 */
fun Float.roundFloatToLong(): Long {
    // Widening a Float to Double is exact and reuses the NaN check.
    return this.toDouble().roundDoubleToLong()
}
