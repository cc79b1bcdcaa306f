package jp.co.weltalin.android.news.v2.domain

/**
 * The native ad loader, under the name that the top timeline uses.
 */
typealias AdService = VideoAdLoader
