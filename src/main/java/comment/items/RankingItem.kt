/*
 * Extends IndexedItem with the title and content id that ranking list entries share.
 */
package comment.items

import analytics.IndexedItem

interface RankingItem : IndexedItem {
    val title: String
    val contentId: String
}
