package jp.co.weltalin.android.news.v2.domain

/**
 * Opens links in Custom Tabs, under the name that the link openers use.
 */
typealias CustomTabsHelper = CustomTabsLauncher
