/*
 * Sealed base type for the rows shown in the feature list.
 */
package jp.co.weltalin.android.news.v2.app.feature

sealed class FeatureListItem
