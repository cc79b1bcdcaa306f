package analytics

/**
 * Position of an item in a list as the logs report it (1-based where callers count from 1).
 */
data class ArticlePosition(val pos: Int) {
    val position: Int get() = pos

    val index: Int get() = pos
}
