/*
 * Reads the theme's actionBarSize dimension from the application context as whole pixels.
 * ActionBarSizes gives callers the same value under three names.
 */
package jp.co.weltalin.android.news.v2.app.home

import app.context.ContextUtils

// テーマのactionBarSize属性からアクションバーの高さを取得する
val actionBarSize: Int
    get() {
        val potentialTypedArray =
            ContextUtils.getAppContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        // If the attribute is missing, getDimension returns 0f; toInt truncates, so 56.7 becomes
        // 56.
        val potentialActionSize = potentialTypedArray.getDimension(0, 0f).toInt()
        // The value has already been read, so the TypedArray can be returned to the pool here.
        potentialTypedArray.recycle()

        return potentialActionSize
    }

/**
 * For callers that name the action bar size through ActionBarSizes.
 */
object ActionBarSizes {
    val actionBarSize: Int
        get() = jp.co.weltalin.android.news.v2.app.home.actionBarSize

    @JvmName("actionBarSizeOf")
    fun getActionBarSize(): Int = actionBarSize

    fun height(): Int = actionBarSize
}
