/*
 * Singleton related-list entry that carries no data of its own.
 */
package jp.co.weltalin.android.news.v2.domain

object PlaceholderRelatedItem : RelatedListItem
