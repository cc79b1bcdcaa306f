/*
 * Marker that DetailListState places after a SpacingSpec, just ahead of the reactions.
 */
package jp.co.weltalin.android.news.app.adapter.detail

object SpaceItem
