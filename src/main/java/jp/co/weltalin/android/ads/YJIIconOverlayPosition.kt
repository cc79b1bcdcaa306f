package jp.co.weltalin.android.ads

/**
 * Corner of the ad where [YJIIconOverlayView] places its icons.
 */
enum class YJIIconOverlayPosition {
    TOP_RIGHT
}
