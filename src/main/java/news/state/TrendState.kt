package news.state

/**
 * Sealed, so exhaustive when expressions must cover both AllTrends and NoneTrend.
 */
sealed class TrendState {
    data class AllTrends(
        val trendKeywords: List<TrendKeyword>,
    ) : TrendState() {

        data class TrendKeyword(
            val rank: Int,
            val text: String,
            val categoryName: String,
            val isHot: Boolean,
            val url: String
        )
    }

    data object NoneTrend : TrendState()
}
