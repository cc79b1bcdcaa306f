package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * Network line the device is on; [value] is what requests send.
 */
enum class AccessLine(val value: String) {
    NO_CONNECTION("none"),
    CELLULAR("cellular"),
    WIFI("wifi"),
}
