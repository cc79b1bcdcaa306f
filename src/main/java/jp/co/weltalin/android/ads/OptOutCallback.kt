/*
 * Public callback interface whose single method receives an opt-out URL as a string.
 */
package jp.co.weltalin.android.ads

interface OptOutCallback {
    fun onOptOut(optOutUrl: String)
}
