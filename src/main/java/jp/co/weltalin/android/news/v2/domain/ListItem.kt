package jp.co.weltalin.android.news.v2.domain

/**
 * A spot row of a list screen, under the name that the category screens use.
 */
typealias ListItem = Spot
