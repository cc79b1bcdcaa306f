/*
 * STAND-IN for the video SDK's manager (jp.co.weltalin.android.ymlv.YMLVManager), whose source is not in
 * the tree. The video player engine is not rebuilt here: no instance is created, so getInstance() returns
 * null and every caller takes the branch that it already has for a missing instance (no auto-play, no
 * player view). Only the members that the app calls are declared.
 */
package jp.co.weltalin.android.ymlv

import ads.callback.NonTargetDeviceCallback
import ads.callback.PlayerViewCallback
import android.app.Activity
import android.content.Context
import android.view.View
import app.ad.event.AdEvent
import app.ad.event.VideoData

class YMLVManager private constructor() {
    var isMuted: Boolean = true

    fun setMutedState(muted: Boolean) {
        isMuted = muted
    }

    fun onResume(isAutoPlay: Boolean, visibleRatio: Float, playRatio: Float, top: Int, left: Int, bottom: Int, right: Int, decorView: View? = null) {}

    fun checkAutoPlay(isAutoPlay: Boolean, visibleRatio: Float, playRatio: Float, top: Int, left: Int, bottom: Int, right: Int, decorView: View? = null) {}

    fun loadDeviceList(context: Context, callback: NonTargetDeviceCallback) {}

    fun release() {}

    fun onPause() {}

    fun playVideo(index: Int, key: String) {}

    fun launchPlayer(activity: Activity, event: AdEvent) {}

    fun createPlayerView(context: Context, data: VideoData, listener: PlayerViewCallback): View? = null

    companion object {
        @JvmStatic
        fun getInstance(): YMLVManager? = null
    }
}
