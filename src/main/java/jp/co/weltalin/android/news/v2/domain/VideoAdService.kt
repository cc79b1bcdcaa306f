package jp.co.weltalin.android.news.v2.domain

/**
 * The video ad loader, under the name that the article screen uses.
 */
typealias VideoAdService = VideoAdLoader
