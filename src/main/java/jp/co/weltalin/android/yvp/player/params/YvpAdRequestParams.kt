/*
 * Carries an ad tag URL as a serializable value, with a plain getter for Java callers.
 */
package jp.co.weltalin.android.yvp.player.params

import java.io.Serializable

open class YvpAdRequestParams(@get:JvmName("adTagUrl") val adTagUrl: String) : Serializable {
    fun getAdTagUrl(): String = adTagUrl
}
