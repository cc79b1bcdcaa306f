/*
 * A CoordinatorLayout that takes nested scroll events from its children, as its superclass does,
 * and also passes them on to its own nested-scrolling parent through NestedScrollingChildHelper.
 * Start and stop are chained: when a child starts a nested scroll, this view starts one with the
 * same axes, and stops it when the child stops. Pre-scroll and pre-fling go to the outer parent
 * before or beside the coordinator's behaviours. After-scroll goes to the behaviours first, then
 * outward. Every child-side method delegates to the helper, which holds the parent reference and
 * the enabled flag.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * Coordinator + NestedScroll情報を転送
 */
class NewsNestedCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CoordinatorLayout(context, attrs, defStyleAttr),
    NestedScrollingChild {

    /**
     * This field must be declared above init: the init block calls the setNestedScrollingEnabled
     * override, which uses the helper.
     */
    private val nestedScrollingHelper = NestedScrollingChildHelper(this)

    init {
        // Goes through the override, so the helper's flag is set and dispatching to the outer
        // parent works.
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollingHelper.isNestedScrollingEnabled
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        // super runs first so behaviours always see the fling; the result is true if either the
        // outer parent or this layout consumed it.
        val onNestedFling = super.onNestedFling(target, velocityX, velocityY, consumed)
        return dispatchNestedFling(velocityX, velocityY, consumed) || onNestedFling
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val onNestedPreFling = super.onNestedPreFling(target, velocityX, velocityY)
        return dispatchNestedPreFling(velocityX, velocityY) || onNestedPreFling
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // The outer parent writes into the shared consumed array. If it takes any vertical
        // distance, the behaviours skip this event. For example, with dy 30 and 10 consumed, the
        // remaining 20 is not passed on.
        dispatchNestedPreScroll(dx, dy, consumed, null)
        if (consumed[1] == 0) {
            super.onNestedPreScroll(target, dx, dy, consumed)
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // Behaviours react first; the outer parent then gets the same consumed and unconsumed
        // amounts, with no window offset tracked.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        val onStartNestedScroll = super.onStartNestedScroll(child, target, nestedScrollAxes)
        // super is evaluated first so behaviours can accept the scroll. Returning true if either
        // side accepts keeps the child sending events even when only the outer parent wants them.
        return startNestedScroll(nestedScrollAxes) || onStartNestedScroll
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        stopNestedScroll()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll()
    }

    /**
     * Typed variant: it passes the type to super, but the outward dispatch carries no type.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        @ViewCompat.NestedScrollType type: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    /**
     * The outward start uses the helper's axes-only call, whatever type arrived here.
     */
    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int,
        @ViewCompat.NestedScrollType type: Int
    ): Boolean {
        val onStartNestedScroll = super.onStartNestedScroll(child, target, nestedScrollAxes, type)
        return startNestedScroll(nestedScrollAxes) || onStartNestedScroll
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        stopNestedScroll()
    }

    /**
     * Typed variant of the pre-scroll rule: the outer parent goes first, and behaviours are
     * skipped if it took any vertical distance.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, @ViewCompat.NestedScrollType type: Int) {
        dispatchNestedPreScroll(dx, dy, consumed, null)
        if (consumed[1] == 0) {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }
}
