/*
 * Log item with a position; override pos or getPosition, since each default calls the other.
 */
package analytics

interface IndexedItem: LogItem {
    val pos: ArticlePosition get() = getPosition()
    fun getPosition(): ArticlePosition = pos

    override val slk: String
}
