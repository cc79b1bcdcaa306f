package jp.co.weltalin.android.news.v2.domain

/**
 * The login state, under the name that the topics detail screen uses.
 */
typealias CybeVioService = LoginStatusProvider
