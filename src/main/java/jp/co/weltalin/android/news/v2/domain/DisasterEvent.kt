package jp.co.weltalin.android.news.v2.domain

/**
 * A disaster list entry; the list loaders and screens name the [Disaster] type this way.
 */
typealias DisasterEvent = Disaster
