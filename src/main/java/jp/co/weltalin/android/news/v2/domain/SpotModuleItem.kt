package jp.co.weltalin.android.news.v2.domain

/**
 * A spot row of the top screen, under the name that the top list adapter uses.
 */
typealias SpotModuleItem = Spot
