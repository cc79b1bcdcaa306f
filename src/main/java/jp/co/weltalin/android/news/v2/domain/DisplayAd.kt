package jp.co.weltalin.android.news.v2.domain

/**
 * An ad slot item of the top panel, under the name that the top panel loaders use.
 */
typealias DisplayAd = AdItem
