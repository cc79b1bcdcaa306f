/*
 * Lets a bottom sheet view be expanded, or checked for being expanded, through the
 * BottomSheetBehavior attached to it, which both methods look up again on each call.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.context.ContextUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.news.R

/**
 * ボトムシートを展開可否の状態をセットするクラス<br>
 *
 */
abstract class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrSet, defStyleAttr) {

    /**
     * ボトムシートを展開する<br>
     */
    fun expand() {
        // from() throws unless this view's layout params hold a BottomSheetBehavior, so the view
        // must be a CoordinatorLayout child.
        BottomSheetBehavior.from<BottomSheetLayout>(
            this@BottomSheetLayout
        ).run {
            state = BottomSheetBehavior.STATE_EXPANDED
            // toInt() drops the fraction of the pixel dimension.
            peekHeight = ContextUtils.getDimensionById(R.dimen.options_menu_height).toInt()
        }
    }

    /**
     * ボトムシートが展開されているかどうかを返す<br>
     *
     * @return Boolean
     */
    fun isExpanded(): Boolean {
        return BottomSheetBehavior.from<BottomSheetLayout>(
            this@BottomSheetLayout
        ).state == BottomSheetBehavior.STATE_EXPANDED
    }

}
