/*
 * Returns the host DetailActivity's custom view. The cast throws when the fragment is detached or
 * in another activity.
 */
package jp.co.weltalin.android.news.app.fragment.detail

import android.view.View
import jp.co.weltalin.android.news.activity.DetailActivity

class CustomViewProvider(private val fragment: ArticleTimeLineFragment) : () -> View? {
    override fun invoke(): View? {
        return (fragment.activity as DetailActivity).customView
    }
}
