package jp.co.weltalin.android.news.v2.app.view

/**
 * Marker object with no members: a list row shown with InflatedViewHolder's fixed layout.
 */
object InflatedItem
