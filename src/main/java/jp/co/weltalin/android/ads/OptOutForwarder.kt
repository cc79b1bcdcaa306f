/*
 * Passes each opt-out URL to the owner's current listener, if any.
 */
package jp.co.weltalin.android.ads


internal class OptOutForwarder(private val owner: IIconView) : OptOutCallback {
  override fun onOptOut(optOutUrl: String) {
    owner.listener?.onOptOut(optOutUrl)
  }
}
