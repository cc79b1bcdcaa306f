/*
 * Marker that DetailListState inserts between the reaction and campaign sections.
 */
package jp.co.weltalin.android.news.app.adapter.detail

object DividerItem
