package jp.co.weltalin.android.news.v2.domain

/**
 * A spot-style row of the top screens (a spot, or the sports tab's utility row), under the name
 * that the top list adapter uses.
 */
typealias SpotModuleItem = SpotContent
