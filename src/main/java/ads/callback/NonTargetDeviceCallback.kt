/*
 * Single-method callback delivering one Boolean result about the device's non-target status.
 */
package ads.callback

interface NonTargetDeviceCallback {
    fun onResult(isNonTargetDevice: Boolean)
}
