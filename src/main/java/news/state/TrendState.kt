package news.state

/**
 * Sealed, so exhaustive when expressions must cover both All and None.
 */
sealed class TrendState {
    data class All(
        val trendKeywords: List<Item>,
    ) : TrendState() {

        data class Item(
            val rank: Int,
            val text: String,
            val categoryName: String,
            val isHot: Boolean,
            val url: String
        )
    }

    data object None : TrendState()
}
