/*
 * Three window-size categories, declared from smallest to largest width.
 */
package jp.co.weltalin.android.ads.feedback.popup

/** ウィンドウサイズの区分 */
internal enum class WindowSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED
}
