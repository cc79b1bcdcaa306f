package jp.co.weltalin.android.news.v2.app.feature

/** リストのセパレータ。 */
object SeparatorItem : FeatureListItem()
