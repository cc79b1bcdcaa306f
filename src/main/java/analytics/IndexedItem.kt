package analytics

/**
 * getPosition().index becomes the link position; other LogItems are sent at 0.
 */
interface IndexedItem: LogItem {
    fun getPosition(): ArticlePosition

    override val slk: String
}
