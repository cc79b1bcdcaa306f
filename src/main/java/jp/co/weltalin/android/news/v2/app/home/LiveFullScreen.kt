/*
 * Snapshot of full-screen state: flag plus view and callback, null when not full screen.
 */
package jp.co.weltalin.android.news.v2.app.home

import android.view.ViewGroup
import android.webkit.WebChromeClient

data class LiveFullScreen(
    val isFullScreen: Boolean,
    val liveView: ViewGroup?,
    val chromeCallback: WebChromeClient.CustomViewCallback?
)
