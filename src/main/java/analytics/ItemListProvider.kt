/*
 * Exposes a list of positioned log items for logging.
 */
package analytics

interface ItemListProvider {
    val items: List<IndexedItem>
}
