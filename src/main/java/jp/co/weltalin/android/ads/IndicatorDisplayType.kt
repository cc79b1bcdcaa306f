/*
 * Names the side, or both sides, where an indicator is shown.
 */
package jp.co.weltalin.android.ads

internal enum class IndicatorDisplayType {
    Right, Left, Both;
}
