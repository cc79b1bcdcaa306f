/*
 * Moves web video in and out of full screen. Showing a custom view hides the timeline list and
 * hands the view and its callback to the shared view model. Hiding it shows the list again and
 * exits full screen.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

class VideoChromeClient(
    private val recyclerView: RecyclerView?,
    private val fragment: ArticleTimeLineFragment,
) : WebChromeClient() {
    // Falls back to a 1x1 bitmap when no default poster is available
    override fun getDefaultVideoPoster(): Bitmap {
        return super.getDefaultVideoPoster()
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // When recyclerView is null, only the view model is notified.
        recyclerView?.isVisible = false
        fragment.sharedViewModel.enterFullScreen(view, callback)
    }

    override fun onHideCustomView() {
        recyclerView?.isVisible = true
        fragment.sharedViewModel.exitFullScreen()
    }
}
