/*
 * Models one line shown in a topics widget: title, article id, category, position, badge resource,
 * and flags for the refresh button and progress bar. A secondary constructor maps a Topics value
 * into this shape. Three shared placeholders carry localized messages for the loading, empty and
 * failed states.
 */
package jp.co.weltalin.android.news.v2.domain.widget

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.Topics

data class WidgetArticle(
    val title: String,
    val id: String,
    val category: String,
    val index: Int = 0,
    val badgeResource: Int = 0,
    val isRefreshEnable: Boolean = true,
    val isProgressBarVisible: Boolean = false
) {

    /**
     * These are built when the companion is first touched, so the app context must already be
     * available by then.
     */
    companion object {
        /**
         * The loading placeholder turns refresh off and shows the progress bar; the other two keep
         * the defaults.
         */
        val loadingArticle = WidgetArticle(ContextUtils.getAppContext().resources.getString(R.string.topics_widget_placeholder_message_loading), "", "", 0, 0, false, true)
        val noArticle = WidgetArticle(ContextUtils.getAppContext().resources.getString(R.string.topics_widget_placeholder_message_no_article), "", "")
        val errorArticle = WidgetArticle(ContextUtils.getAppContext().resources.getString(R.string.topics_widget_placeholder_message_fetch_error), "", "")
    }

    /**
     * The index is zero-based: a topic with priority 1 lands at index 0.
     */
    constructor(topics: Topics, isRefreshEnable: Boolean = true,isProgressBarVisible: Boolean = false) : this(
        title = topics.topicsTitle,
        id = topics.id,
        category = topics.category,
        index = topics.priority - 1,
        badgeResource = topics.timeLabelResource,
        isRefreshEnable = isRefreshEnable,
        isProgressBarVisible = isProgressBarVisible
    )
}
