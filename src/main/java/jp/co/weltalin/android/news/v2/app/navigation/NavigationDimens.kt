package jp.co.weltalin.android.news.v2.app.navigation

import app.context.ContextUtils
import jp.co.weltalin.android.news.R

// Navigationで使うdimen

/**
 * アイコンサイズ
 */
val iconSize = ContextUtils.getAppContext().resources.getDimensionPixelSize(R.dimen.app_nav_icon_size)

/**
 * For callers that name the navigation dimensions through NavigationDimens.
 */
object NavigationDimens {
    val iconSize: Int
        get() = jp.co.weltalin.android.news.v2.app.navigation.iconSize

    @JvmName("iconSizeOf")
    fun getIconSize(): Int = iconSize

    fun height(): Int = iconSize
}
