package jp.co.weltalin.android.news.v2.app.home

/**
 * Video autoplay on the home tabs: a video counts as visible only below the action bar.
 */
object HomeAutoPlay {
    /**
     * The top offset, in pixels, that autoplay leaves out on the home tabs: the action bar's height.
     */
    val target: Int
        get() = actionBarSize
}
