package jp.co.weltalin.android.news.v2.app.navigation

import app.context.ContextUtils
import jp.co.weltalin.android.news.R

// Navigationで使うdimen

/**
 * アイコンサイズ
 */
val iconSize = ContextUtils.getAppContext().resources.getDimensionPixelSize(R.dimen.app_nav_icon_size)
