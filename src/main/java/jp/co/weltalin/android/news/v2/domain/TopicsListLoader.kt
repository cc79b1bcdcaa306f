package jp.co.weltalin.android.news.v2.domain

/**
 * The topics list, under the name that the topics detail screen uses.
 */
typealias TopicsListLoader = TopicsRepository2
