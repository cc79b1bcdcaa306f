package jp.co.weltalin.android.news.v2.domain

/**
 * The content of a spot row, under the name that the top list adapters use.
 */
typealias SpotModuleData = SpotContent
