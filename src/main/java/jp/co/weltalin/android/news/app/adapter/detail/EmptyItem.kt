/*
 * Marker that DetailListState adds before related items in setRelatedItems.
 */
package jp.co.weltalin.android.news.app.adapter.detail

object EmptyItem
