/*
 * Internal class that implements StatusResultListener and declares no members of its own.
 */
package jp.co.weltalin.android.ads

import feedback.StatusResultListener

internal class AdEventListenerAdapter : StatusResultListener {
}
