package ads.carousel

import android.content.Context
import android.util.TypedValue

object DimensionUtils {

    /**
     * Zero, negative input and a non-positive density all return -1f rather than 0, so callers
     * must check for a negative result.
     */
    @JvmStatic
    fun dpToPx(context : Context, dpValue: Float) : Float {
        if (dpValue <= 0) {
            return -1f
        }

        val density = context.resources.displayMetrics.density
        if (density <= 0) {
            return -1f
        }
        return dpValue * density
    }

    fun pxToDp(context : Context, pxValue: Float): Float {
        if (pxValue <= 0) {
            return -1f
        }

        val density = context.resources.displayMetrics.density
        if (density <= 0) {
            return -1f
        }
        return pxValue / density
    }

    /**
     * Applies sp scaling, then divides by density, so the result is spValue times the font scale.
     */
    fun spToDp(context: Context, spValue: Float): Float {
        if (spValue <= 0) {
            return -1f
        }

        val pxValue = spToPx(context, spValue)
        return pxToDp(context, pxValue)
    }

    fun spToPx(context: Context, spValue : Float): Float {
        if (spValue <= 0) {
            return -1f
        }

        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics)
        if (px <= 0) {
            return -1f
        }
        return px
    }

    /**
     * Whole dp to whole pixels, rounded to the nearest pixel; zero stays zero.
     */
    @JvmStatic
    fun dpToPx(context: Context, dpValue: Int): Int {
        return Math.round(dpValue * context.resources.displayMetrics.density)
    }

    /**
     * Whole pixels to whole dp, rounded to the nearest dp; zero stays zero.
     */
    @JvmStatic
    fun pxToDp(context: Context, pxValue: Int): Int {
        return Math.round(pxValue / context.resources.displayMetrics.density)
    }
}

/** Whole dp to whole pixels with this context's density. */
fun Context.dpToPx(dpValue: Int): Int = DimensionUtils.dpToPx(this, dpValue)

/** Whole pixels to whole dp with this context's density. */
fun Context.pxToDp(pxValue: Int): Int = DimensionUtils.pxToDp(this, pxValue)
