/*
 * Keeps the comment footer bottom sheet expanded: whenever a drag starts, the behavior is set back
 * to expanded, and slide progress is ignored.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.news.v2.app.view.CommentFooterView

class BottomSheetStateCallback(private val behavior: BottomSheetBehavior<CommentFooterView>) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Overriding every drag means the user cannot pull the footer down.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
           // NOP
    }
}
