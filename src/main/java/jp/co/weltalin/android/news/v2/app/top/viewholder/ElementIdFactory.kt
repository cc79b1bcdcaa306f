/*
 * Wraps a category string, unchanged, in an ElementId.TopicsElementId; createCategoryId delegates
 * to a private builder, so it and the top-level function give the same ID.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import jp.co.weltalin.android.news.v2.domain.ElementId

object ElementIdFactory {

    fun createCategoryId(category: String): ElementId.TopicsElementId {
        return buildCategoryId(category)
    }

    private fun buildCategoryId(category: String): ElementId.TopicsElementId {
        return ElementId.TopicsElementId(category)
    }
}

/**
 * [ElementIdFactory.createCategoryId] under the bare name that the article view holders call.
 */
fun createCategoryId(category: String): ElementId.TopicsElementId = ElementIdFactory.createCategoryId(category)
