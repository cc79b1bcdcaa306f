package jp.co.weltalin.android.news.v2.domain

/**
 * Loads the spot rows of a category, under the name that the list screens use.
 */
typealias SpotService = SpotListLoader
