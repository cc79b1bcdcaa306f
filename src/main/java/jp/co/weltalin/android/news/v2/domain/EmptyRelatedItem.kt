/*
 * Singleton RelatedListItem with no data; every reference is the same instance.
 */
package jp.co.weltalin.android.news.v2.domain

object EmptyRelatedItem : RelatedListItem
