/*
 * Supplies two fixed texts read from string resources. Each is looked up once, when its object is
 * first used, so appContext must be ready by then.
 */
package jp.co.weltalin.android.news.v2.app.crosssearch.viewmodel

import app.context.appContext
import jp.co.weltalin.android.news.R

sealed class ResourceMessage(val text: String) {

    object FirstResourceMessage : ResourceMessage(appContext.getString(R.string.content_search_license_text))

    object SecondResourceMessage : ResourceMessage(appContext.getString(R.string.content_search_license_placeholder))
}
