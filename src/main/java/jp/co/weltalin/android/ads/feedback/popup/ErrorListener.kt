/*
 * Single callback the error popup uses when the user closes it.
 */
package jp.co.weltalin.android.ads.feedback.popup

internal interface ErrorListener {
    fun onCancel()
}
