/*
 * Snaps a horizontal RecyclerView so the settled card sits 8 dp past the list's start edge, and
 * turns faster flings into jumps of one or two cards. findSnapView picks the card to settle on,
 * calculateDistanceToFinalSnap turns it into a scroll distance, and findTargetSnapPosition chooses
 * a fling target by speed. currentPosition keeps the last fling target and stands in as the start
 * when no snap view is found. Layouts that don't scroll horizontally get LinearSnapHelper's
 * behavior.
 */
package ads.carousel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * cardSize is the number of cards; fling targets are clamped to 0 through cardSize - 1.
 */
class CardSnapHelper(
    private val cardSize: Int
) : LinearSnapHelper() {

    companion object {
        /**
         * Both thresholds are compared with the absolute value of velocityX only, even when the
         * direction comes from velocityY.
         */
        private const val FLING_VELOCITY_THRESHOLD_1 = 10000
        private const val FLING_VELOCITY_THRESHOLD_2 = 2000
    }

    private var currentPosition = 0

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        return if (layoutManager.canScrollHorizontally()) {
            val arr = mutableListOf<Int>()
            // Subtracting 8 dp stops the card short of flush. At density 2, a card starting 100 px
            // past startAfterPadding scrolls 100 - 16 = 84 px and ends 16 px in. The vertical
            // distance is always 0.
            arr.add(distanceToStart(targetView, getHorizontalHelper(layoutManager)) - DimensionUtils.dpToPx(targetView.context, 8))
            arr.add(0)
            arr.toIntArray()
        } else {
            super.calculateDistanceToFinalSnap(layoutManager, targetView)
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterVisibleView(layoutManager, getHorizontalHelper(layoutManager))
            }
            return super.findSnapView(layoutManager)
        }
        return super.findSnapView(layoutManager)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val forward = if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        val absVelX = abs(velocityX)
        val snapView = findSnapView(layoutManager)
        val startPos = if (snapView != null) layoutManager.getPosition(snapView) else currentPosition
        // With 5 cards, a forward fling of 12000 from card 3 gives min(5, 4) = 4. Flings of 2000
        // or less fall through to LinearSnapHelper and leave currentPosition unchanged.
        if (absVelX > FLING_VELOCITY_THRESHOLD_1) {
            var targetPos = startPos
            targetPos = if (forward) {
                min(targetPos + 2, cardSize - 1)
            } else {
                max(targetPos - 2, 0)
            }
            currentPosition = targetPos
            return targetPos
        } else if (absVelX > FLING_VELOCITY_THRESHOLD_2) {
            var targetPos = startPos
            targetPos = if (forward) {
                min(targetPos + 1, cardSize - 1)
            } else {
                max(targetPos - 1, 0)
            }
            currentPosition = targetPos
            return targetPos
        } else {
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return OrientationHelper.createHorizontalHelper(layoutManager)
    }

    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    private fun findCenterVisibleView(
        layoutManager: RecyclerView.LayoutManager,
        orientationHelper: OrientationHelper
    ): View? {
        val firstVisibleChild = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // This is true when the last item is completely visible, so no snap view is returned at
        // the end of the list.
        val lastVisibleChild = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
        if (firstVisibleChild != -1 && !lastVisibleChild) {
            val rvLayoutManager = layoutManager as LinearLayoutManager
            val firstChild = rvLayoutManager.findViewByPosition(firstVisibleChild)
            // The first card is kept when at least half its width is still on screen. For a 300 px
            // card, a decorated end of 150 qualifies and 149 moves on to the next card.
            if (orientationHelper.getDecoratedEnd(firstChild) >= orientationHelper.getDecoratedMeasurement(firstChild) / 2 && orientationHelper.getDecoratedEnd(firstChild) > 0) {
                return firstChild
            } else if (layoutManager.findFirstCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                return layoutManager.findViewByPosition(firstVisibleChild + 1)
            } else {
                return null
            }
        } else {
            return null
        }
    }
}
